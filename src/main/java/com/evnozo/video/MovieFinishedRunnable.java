/*
 * Reports a finished movie to the video view's callback; the web client posts it to the UI thread.
 */
package com.evnozo.video;

class MovieFinishedRunnable implements Runnable {
    final VideoWebViewClient client;

    MovieFinishedRunnable(VideoWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        this.client.videoView.videoInterface.onExit(AVDExitCode.AVDExitMovieFinish);
    }
}
