/*
 * Adapts the caller's quit callback to the video interface. It forwards both errors and exits
 * unchanged, together with the caller-supplied target object, which may be null.
 */
package com.evnozo.video;

final class CallbackAdapter implements VideoInterface {
    final AVDQuitCallback callback;
    final Object target;

    CallbackAdapter(AVDQuitCallback callback, Object target) {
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
