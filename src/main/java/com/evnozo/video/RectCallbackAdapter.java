/*
 * Adapts the caller's quit callback for sized sessions. It forwards errors and exits unchanged,
 * together with the caller-supplied target object.
 */
package com.evnozo.video;

final class RectCallbackAdapter implements VideoInterface {
    final AVDQuitCallback callback;
    final Object target;

    RectCallbackAdapter(AVDQuitCallback callback, Object target) {
        this.callback = callback;
        this.target = target;
    }

    @Override
    public void onError(AVDExitCode errorCode) {
        this.callback.onCallback(this.target, errorCode);
    }

    @Override
    public void onExit(AVDExitCode exitCode) {
        this.callback.onCallback(this.target, exitCode);
    }
}
