/*
 * Public entry points that start a video session either full screen or sized to a rectangle. On
 * API levels below the required one, they report incompatibility straight to the caller instead.
 * Each start replaces the single static launcher, and exit closes the latest one. The caller's
 * callback is wrapped so that session events reach it together with the caller's object.
 */
package com.evnozo.video;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

// wrapper interface
public class AVDWrapperFactory {

    public static final String ANDROID_VERSION = "android 4.0";

    /**
     * API level 14 is Android 4.0, matching ANDROID_VERSION.
     */
    public static final int REQUIRED_APILEVEL = 14;

    private static VideoLauncher launcher;


    public static void create(Activity activity, AVDQuitCallback callback, Object object) {
        if (Build.VERSION.SDK_INT >= REQUIRED_APILEVEL) {

            launcher = new VideoLauncher(activity);
            // create webview
            // loadurl
            launcher.openFullScreen("http://www.video-demo.example/demo/sample/test6/", new CallbackAdapter(callback, object));
        } else {
            callback.onCallback(object, AVDExitCode.AVDExitSystemVersionIncompatible);
        }
    }

    public static void createWithRect(Activity activity, Rect rect, AVDQuitCallback callback, Object object) {
        if (Build.VERSION.SDK_INT >= REQUIRED_APILEVEL) {

            launcher = new VideoLauncher(activity);
            // create webview
            // loadurl
            launcher.openWithSize("http://www.video-demo.example/demo/sample/test6/", rect.width(), rect.height(),
                    new RectCallbackAdapter(callback, object));

        } else {
            callback.onCallback(object, AVDExitCode.AVDExitSystemVersionIncompatible);
        }
    }

    /**
     * Closes only the most recently created launcher, and does nothing if no session was ever
     * started.
     */
    public static void exit(AVDExitCode reason) {
        if (launcher != null) {
            launcher.close();
        }
    }
}
