/*
 * Callbacks a video session uses to report an error or an exit, each with its code.
 */
package com.evnozo.video;

public interface VideoInterface {
    void onError(AVDExitCode errorCode);

    void onExit(AVDExitCode exitCode);
}
