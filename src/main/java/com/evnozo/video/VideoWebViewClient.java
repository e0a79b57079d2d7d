package com.evnozo.video;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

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
        try {
            URL url_pointer = new URL(url);
            if (url_pointer.getProtocol().equals("avd")) {
                if (url_pointer.getPath().equals("playfinished") &&
                        this.videoView.videoInterface != null) {
                    this.videoView.activity.runOnUiThread(new MovieFinishedRunnable(this));
                }
            } else {
                ret_val = false;
            }
        } catch (MalformedURLException e) {
            view.loadUrl("javascript:" + "alert(\"invalid url requesting\");");
        }
        return ret_val;
    }
}
