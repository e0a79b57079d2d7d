/*
 * Opens the video dialog fragment from an activity after a connectivity check, and can dismiss it
 * again. openWithSize stores the callback on both the launcher and the dialog. It then either
 * passes the size and URL to the dialog and shows it, or posts a no-connection error to the UI
 * thread. openFullScreen does the same with size 0, which the dialog treats as full screen. Each
 * launcher creates one dialog instance.
 */
package com.evnozo.video;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class VideoLauncher {
    private Activity activity;
    private ConnectivityManager connectivityManager = null;
    private AVDVideoDialogFragment dialog;
    VideoInterface videoInterface;

    VideoLauncher(Activity parent) {
        this.activity = parent;
        this.dialog = AVDVideoDialogFragment.newInstance();
    }

    /**
     * Returns true without checking when the app lacks the network-state permission. Otherwise it
     * returns true only if Wi-Fi or mobile data is both available and connected. The connectivity
     * manager is fetched once and then cached.
     */
    private boolean isNetworkAvailable(Context context) {
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (this.connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo wifiNetwork = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiNetwork != null && wifiNetwork.isAvailable() && wifiNetwork.isConnected()) {
            return true;
        }
        if (mobileNetwork != null && mobileNetwork.isAvailable() && mobileNetwork.isConnected()) {
            return true;
        }
        return false;
    }

    public int close() {
        // A fragment's manager is null until it has been added, so calling close before the dialog
        // is shown does nothing.
        if (this.dialog.getFragmentManager() != null) {
            this.dialog.dismiss();
        }
        return 0;
    }

    public int openWithSize(String videoSource, int width, int height, VideoInterface callback) {
        // The result is 0 when the dialog was shown and -1 when no network was found.
        int result = -1;
        this.dialog.setAVDVideoInterface(callback);
        this.videoInterface = callback;
        if (isNetworkAvailable(this.activity)) {
            this.dialog.setSize(width, height);
            this.dialog.setURL(videoSource);
            FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
            this.dialog.show(ft, "video_detail_dialog_fragment");
            result = 0;
        } else {
            this.activity.runOnUiThread(new NoInternetRunnable(this));
        }
        return result;
    }

    public int openFullScreen(String videoSource, VideoInterface callback) {
        return openWithSize(videoSource, 0, 0, callback);
    }
}
