/*
 * Chrome client for the video view that logs custom-view events, feeds page-load progress into the
 * view's progress bar, and copies each page title to the host activity's title.
 */
package com.evnozo.video;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class VideoChromeClient extends WebChromeClient {
    final VideoWebView videoView;

    VideoChromeClient(VideoWebView videoView) {
        this.videoView = videoView;
    }

    /**
     * Custom views requested by the page are only logged here, not displayed.
     */
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Log.d("AVDVideoView", "here in onShowCustomView");
    }

    public void onHideCustomView() {
        Log.d("AVDVideoView", "here in onHideCustomView");
    }

    public void onProgressChanged(WebView view, int progress) {
        Log.d("AVDVideoView", "here in onProgressChanged " + progress);
        // Progress runs from 0 to 100, matching the bar's maximum set by the dialog.
        this.videoView.loadingProgressBar.setProgress(progress);
    }

    public void onReceivedTitle(WebView view, String title) {
        this.videoView.activity.setTitle(title);
    }
}
