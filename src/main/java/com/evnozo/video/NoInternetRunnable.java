/*
 * Reports a missing network connection to the launcher's callback as an error; it runs on the UI
 * thread.
 */
package com.evnozo.video;

class NoInternetRunnable implements Runnable {
    final VideoLauncher launcher;

    NoInternetRunnable(VideoLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        this.launcher.videoInterface.onError(AVDExitCode.AVDExitNoInternetConnection);
    }
}
