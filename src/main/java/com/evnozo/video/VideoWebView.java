/*
 * A single shared WebView set up for video pages. The first call to instance builds it with the
 * given activity and interface, attaches a chrome client and a web client that are both handed
 * this view, enables JavaScript and DOM storage with wide-viewport overview layout, and records
 * the screen density in a static field. Later calls return the same object and ignore their
 * arguments. getLayout exposes a FrameLayout created at build time, hideCustomView forwards to the
 * chrome client, and Back walks page history when no custom view is set.
 */
package com.evnozo.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

class VideoWebView extends WebView {

    /**
     * Screen density of this view's resources, written once when the shared instance is
     * constructed; static, so every reader sees the same value.
     */
    public static float s_density;
    public static int s_width;
    public static int s_height;
    public static boolean s_bFullScreen = false;
    public static int s_parentRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public static String s_requestedURL = "";

    ProgressBar loadingProgressBar;
    Activity activity;
    VideoInterface videoInterface;

    static final FrameLayout.LayoutParams matchParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    // ===============================================================================
    // Private member data
    // ===============================================================================
    private VideoChromeClient chromeClient;
    private FrameLayout layout;
    private View customView;


    /**
     * Created lazily by instance and never replaced, so the activity and interface from the first
     * call stay with it.
     */
    private static VideoWebView sInstance;


    // ===============================================================================
    // Constructors
    // ===============================================================================

    private VideoWebView(Activity activity, VideoInterface videoInterface) {
        super(activity);
        this.videoInterface = videoInterface;
        // initWebView needs the context set up by super(activity), and density is read only after
        // it has run.
        initWebView(activity);
        s_density = getResources().getDisplayMetrics().density;
    }

    /**
     * Initialize WebView with proper parameter(s).
     *
     * @param activity The activity which creates VideoWebView
     */
    private void initWebView(Activity activity) {

        this.activity = activity;
        layout = new FrameLayout(activity);
        // The field keeps the chrome client so hideCustomView can reach the same object that was
        // registered with setWebChromeClient.
        chromeClient = new VideoChromeClient(this);

        setWebChromeClient(chromeClient);
        setWebViewClient(new VideoWebViewClient(this));
        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Returns the existing instance whenever there is one, so activity and videoInterface matter
     * only on the first call; setVideoInterface is the way to change the interface afterwards.
     */
    public static VideoWebView instance(Activity activity, VideoInterface videoInterface) {
        if (sInstance == null) {
            sInstance = new VideoWebView(activity, videoInterface);
        }
        return sInstance;
    }


    public FrameLayout getLayout() {
        return layout;
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    /**
     * Navigate back in the page history on Back when no custom view is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled;

        // Back is consumed here only when customView is null and history has an earlier page; in
        // every other case WebView's own key handling decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && customView == null &&
                canGoBack()) {
            goBack();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }


    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        // Only logs whether hardware acceleration is on; the new size is not stored, and s_width
        // and s_height are left untouched.
        Log.d("AVDVideoView", "is hardware accelerated: " + isHardwareAccelerated());
    }

    public void setLoadingProgressBar(ProgressBar progressBar) {
        loadingProgressBar = progressBar;
    }

    public void setVideoInterface(VideoInterface videoInterface) {
        this.videoInterface = videoInterface;
    }
}
