/*
 * Shows a web-based video view inside a dialog fragment, with its settings kept in static fields
 * on VideoWebView. Callers set the callback, size and URL through setAVDVideoInterface, setSize
 * and setURL before the dialog is shown. onCreate locks landscape and builds the view.
 * onCreateView adds a close button and a progress bar over it, onResume loads the stored URL, and
 * onDestroy restores the orientation saved at the lock. If the screen is taller than wide at
 * creation, no view is built, and the later lifecycle methods skip their view work.
 */
package com.evnozo.video;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AVDVideoDialogFragment extends DialogFragment {
    private TextView closeButton;
    private ProgressBar progressBar;
    /**
     * Static so DialogCloseListener can report the exit without a fragment reference. It is shared
     * by every instance, so the last value set applies to all of them.
     */
    static VideoInterface videoInterface;
    private VideoWebView videoView;

    /**
     * Saves the activity's requested orientation before forcing sensor landscape, so onDestroy can
     * restore it. When the activity is already landscape it skips the save, so the saved value is
     * never overwritten with landscape itself.
     */
    private void lockLandscape() {
        Activity activity = getActivity();
        int requestedOrientation = activity.getRequestedOrientation();
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            VideoWebView.s_parentRequestedOrientation = requestedOrientation;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public static AVDVideoDialogFragment newInstance() {
        AVDVideoDialogFragment dialog = new AVDVideoDialogFragment();
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets hardware acceleration on the host activity's window, not on the dialog's own
        // window.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        lockLandscape();
        // The check uses metrics read before the lock took effect, so a device that is still in
        // portrait gets no video view this time.
        if (width < height) {
            this.videoView = null;
            Log.d(getClass().getSimpleName(), "portrait mode is not available");
            return;
        }

        // Full screen (set by setSize with width 0) replaces the stored size with the display
        // size. Otherwise the size from setSize is kept for onCreateView and onResume.
        if (!VideoWebView.s_bFullScreen) {
            setStyle(STYLE_NO_TITLE, 0);
        } else {
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            VideoWebView.s_width = width;
            VideoWebView.s_height = height;
        }
        this.videoView = VideoWebView.instance(getActivity(), videoInterface);
        this.videoView.setVideoInterface(videoInterface);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(getClass().getSimpleName(), "onCreateView...");
        if (this.videoView != null) {
            this.closeButton = new TextView(getActivity());
            // For a 1280x720 view the button is 1280/23 = 55 wide and 720/10 = 72 high, placed at
            // x = 1280 - 55 = 1225, y = 0. That puts it in the top right corner.
            int closeButtonSize_width = VideoWebView.s_width / 23;
            int closeButtonSize_height = VideoWebView.s_height / 10;
            this.closeButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    closeButtonSize_width,
                    closeButtonSize_height,
                    VideoWebView.s_width - (closeButtonSize_width),
                    0));
            this.closeButton.setBackgroundColor(Color.TRANSPARENT);
            this.closeButton.setText("X");
            this.closeButton.setTextColor(Color.RED);
            this.closeButton.setTypeface(null, Typeface.BOLD);
            // The text scales with the view height: (720*20)/density/360, so with a density of 2.0
            // this gives 14400/2/360 = 20 sp.
            this.closeButton.setTextSize(((VideoWebView.s_height * 20) / VideoWebView.s_density) / 360.0f);
            this.closeButton.setGravity(Gravity.TOP);
            this.closeButton.setOnClickListener(new DialogCloseListener(this));
            this.videoView.addView(this.closeButton);

            // The bar spans 19/20 of the width and 1/20 of the height at the origin, so 1216x36
            // for a 1280x720 view. The page clients read it back from the view to set progress and
            // toggle visibility.
            this.progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);

            this.progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(VideoWebView.s_width - (VideoWebView.s_width / 20),
                    VideoWebView.s_height / 20, 0, 0));
            this.progressBar.setMax(100);
            this.progressBar.setBackgroundColor(Color.TRANSPARENT);

            this.videoView.addView(this.progressBar);
            this.videoView.setLoadingProgressBar(this.progressBar);
        }
        // Returns null when onCreate gave up, leaving the dialog with no content.
        return this.videoView;
    }

    public void onDestroy() {
        Log.d(getClass().getSimpleName(), "onDestroy...");
        if (this.videoView != null) {
            // Restores the orientation that lockLandscape saved before locking.
            getActivity().setRequestedOrientation(VideoWebView.s_parentRequestedOrientation);
        }
        super.onDestroy();
    }

    public void onDestroyView() {
        if (this.videoView != null) {
            // The cast requires the parent to be a FrameLayout. removeAllViews clears the close
            // button and progress bar, and the view is detached because a view that still has a
            // parent cannot be added to another one.
            FrameLayout parentOfVideoWebView = (FrameLayout) this.videoView.getParent();
            this.videoView.removeAllViews();
            parentOfVideoWebView.removeView(this.videoView);
        }
        super.onDestroyView();
    }

    public void onPause() {
        Log.d(getClass().getSimpleName(), "onPause...");
        if (this.videoView != null) {
            // pauseTimers affects every WebView in the process; onResume undoes it with
            // resumeTimers.
            this.videoView.hideCustomView();
            this.videoView.pauseTimers();
            this.videoView.onPause();
        }
        super.onPause();
    }

    public void onResume() {
        Log.d(getClass().getSimpleName(), "onResume...");
        super.onResume();
        if (this.videoView != null) {
            this.videoView.onResume();
            this.videoView.resumeTimers();
            // Only a sized dialog gets explicit centred layout params; full screen relies on the
            // fullscreen theme. The URL is loaded on every resume, so coming back to the dialog
            // loads the page again.
            if (!VideoWebView.s_bFullScreen) {
                this.videoView.setLayoutParams(new FrameLayout.LayoutParams(VideoWebView.s_width, VideoWebView.s_height, Gravity.CENTER));
            }
            this.videoView.loadUrl(VideoWebView.s_requestedURL);
        }
    }

    /**
     * Can be called before the view exists; onCreate then passes the stored static value to the
     * new view.
     */
    public void setAVDVideoInterface(VideoInterface callback) {
        videoInterface = callback;
        if (this.videoView != null) {
            this.videoView.setVideoInterface(videoInterface);
        }
    }

    /**
     * Width 0 selects full screen. In that case the heights passed here are overwritten in
     * onCreate by the display size. Call this before the dialog is created, because onCreate reads
     * the flag.
     */
    public void setSize(int width, int height) {
        VideoWebView.s_width = width;
        VideoWebView.s_height = height;
        if (width == 0) {
            VideoWebView.s_bFullScreen = true;
        } else {
            VideoWebView.s_bFullScreen = false;
        }
    }

    /**
     * Stored statically and read in onResume, so it must be set before the dialog resumes.
     */
    public void setURL(String url) {
        VideoWebView.s_requestedURL = url;
    }
}
