/*
 * Receives the caller's own object and the exit code when a video session ends or fails.
 */
package com.evnozo.video;

public interface AVDQuitCallback {
    void onCallback(Object o, AVDExitCode exitCode);
}
