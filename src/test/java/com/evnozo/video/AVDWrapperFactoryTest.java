/*
 * Drives AVDWrapperFactory on an AVDFreyLibMain screen. Each way of opening the video should show
 * a dialog fragment tagged "video_detail_dialog_fragment" whose view is a VideoWebView that has
 * loaded DEMO_URL, with a close "X" and a progress bar. These openings are the screen's two
 * buttons, create and createWithRect. Every way the dialog ends reports its exit code to the
 * callback, which appends it to exits. These endings are the close button, exit, a missing network
 * and the "avd:playfinished" URL. tearDown closes any dialog left open, so the next test can open
 * its own.
 */
package com.evnozo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
public class AVDWrapperFactoryTest {

    /**
     * shownVideoView requires this to be the last URL the video view loaded.
     */
    private static final String DEMO_URL = "http://www.video-demo.example/demo/sample/test6/";

    private AVDFreyLibMain activity;
    /**
     * Exit codes in the order the factory reported them; the tests only look at the first.
     */
    private final List<AVDExitCode> exits = new ArrayList<AVDExitCode>();
    private final AVDQuitCallback callback = new AVDQuitCallback() {
        @Override
        public void onCallback(Object o, AVDExitCode exitCode) {
            exits.add(exitCode);
        }
    };

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the buttons exist before any test clicks them.
        activity = Robolectric.buildActivity(AVDFreyLibMain.class).setup().get();
        // granted at install on a device
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        // the web view is one per process: free it for the next test
        if (dialog() != null) {
            AVDWrapperFactory.exit(AVDExitCode.AVDExitUserAbort);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper first so a pending fragment transaction is committed before the lookup;
     * the result is null when no dialog is attached.
     */
    private DialogFragment dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("video_detail_dialog_fragment");
    }

    /**
     * Asserts the dialog's fixed shape before returning it: child 0 is the "X" text that the close
     * test clicks, and child 1 is a ProgressBar.
     */
    private VideoWebView shownVideoView() {
        DialogFragment dialog = dialog();
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        VideoWebView view = (VideoWebView) dialog.getView();
        assertEquals(DEMO_URL, shadowOf(view).getLastLoadedUrl());
        assertEquals("X", ((TextView) view.getChildAt(0)).getText().toString());
        assertTrue(view.getChildAt(1) instanceof ProgressBar);
        return view;
    }

    @Test
    public void fullscreenButtonShowsTheDemoFullScreen() {
        activity.findViewById(ViewIds.fullscreen_button).performClick();
        shownVideoView();
        assertTrue(VideoWebView.s_bFullScreen);
    }

    @Test
    public void partscreenButtonShowsTheDemoInA600x500Dialog() {
        activity.findViewById(ViewIds.partscreen_button).performClick();
        VideoWebView view = shownVideoView();
        assertEquals(600, view.getLayoutParams().width);
        assertEquals(500, view.getLayoutParams().height);
    }

    @Test
    public void noNetworkReportsToTheCallerAndOpensNothing() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both Wi-Fi and mobile info cleared, the connectivity service reports no network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        AVDWrapperFactory.create(activity, callback, null);
        assertNull(dialog());
        assertEquals(AVDExitCode.AVDExitNoInternetConnection, exits.get(0));
        // exit with nothing open must not open a dialog either.
        AVDWrapperFactory.exit(AVDExitCode.AVDExitUserAbort);
        assertNull(dialog());
    }

    @Test
    public void closeButtonAndExitCloseTheDialog() {
        AVDWrapperFactory.create(activity, callback, null);
        // The "X" closes the dialog and reports AVDExitNormal instead of an abort.
        shownVideoView().getChildAt(0).performClick();
        assertNull(dialog());
        assertEquals(AVDExitCode.AVDExitNormal, exits.get(0));

        // A second opening after a close shows the fragment can be shown again; this time it is
        // sized from the rect.
        AVDWrapperFactory.createWithRect(activity, new Rect(0, 0, 600, 500), callback, null);
        shownVideoView();
        AVDWrapperFactory.exit(AVDExitCode.AVDExitUserAbort);
        assertNull(dialog());
    }

    @Test
    public void playFinishedUrlReportsTheEndOfTheMovie() {
        AVDWrapperFactory.create(activity, callback, null);
        VideoWebView view = shownVideoView();
        // The client must claim the avd: URL (return true); the exit code is delivered only once
        // the looper has run.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "avd:playfinished"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AVDExitCode.AVDExitMovieFinish, exits.get(0));
    }
}
