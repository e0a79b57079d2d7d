/*
 * Exit callback for the full-screen demo button that ignores every exit and error code it
 * receives.
 */
package com.evnozo.video;

class NoOpExitCallback implements AVDQuitCallback {
    final FullscreenClickListener listener;

    NoOpExitCallback(FullscreenClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallback(Object o, AVDExitCode exitCode) {
        // do nothing in the callback
    }
}
