package com.evnozo.video;

// no-operation exit callback
class NoOpRectExitCallback implements AVDQuitCallback {
    final PartscreenClickListener listener;

    NoOpRectExitCallback(PartscreenClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallback(Object o, AVDExitCode exitCode) {
        // do nothing in the callback
    }
}
