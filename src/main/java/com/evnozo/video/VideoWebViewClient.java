/*
 * Web client for the video view. It shows the progress bar while a page loads, and when loading
 * finishes it hides the bar and calls the page's startVideo1 script. It also intercepts avd links
 * so the page can signal that the movie has finished.
 */
package com.evnozo.video;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class VideoWebViewClient extends WebViewClient {
    final VideoWebView videoView;

    VideoWebViewClient(VideoWebView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i("AVDVideoView", "onPageFinished: " + url);
        view.loadUrl("javascript:" + "startVideo1();");
        this.videoView.loadingProgressBar.setVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i("AVDVideoView", "onPageStarted: " + url);
        this.videoView.loadingProgressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("AVDVideoView", "shouldOverrideUrlLoading: " + url);

        boolean ret_val = true;
        Uri url_pointer = Uri.parse(url);
        if ("avd".equals(url_pointer.getScheme())) {
            if ("playfinished".equals(url_pointer.getSchemeSpecificPart()) &&
                    this.videoView.videoInterface != null) {
                this.videoView.activity.runOnUiThread(new MovieFinishedRunnable(this));
            }
        } else {
            ret_val = false;
        }
        return ret_val;
    }
}
