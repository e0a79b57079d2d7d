/*
 * Reasons a video session ends or fails, reported through exit and error callbacks.
 */
package com.evnozo.video;

public enum AVDExitCode {
    AVDExitSystemVersionIncompatible, AVDExitNoInternetConnection, AVDExitNoContent, AVDExitNormal, AVDExitMovieFinish, AVDExitUserAbort;
}
