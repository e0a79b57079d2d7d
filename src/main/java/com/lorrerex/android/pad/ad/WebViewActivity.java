/*
 * Shows the URL from the "web_url" extra. Most devices get an embedded WebView with back and
 * refresh buttons and a title bar fed from the page title. A device whose model matches an entry
 * in WEBVIEW_EXTRA_MACHINE, or any device at API 9 or lower, instead has the URL handed to another
 * app through ACTION_VIEW, and the activity finishes. When a page asks to show a custom view, the
 * chrome client swaps the whole content view for a black container, and Back or onHideCustomView
 * restores the saved layout. checkFlash loads the URL when a fixed plugin package is installed, or
 * else a local asset page that can open its store listing through a JavaScript bridge.
 */
package com.lorrerex.android.pad.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerex.android.pad.client.R;

import java.util.List;

public class WebViewActivity extends Activity {

    // WEBVIEW_EXTRA_MACHINE内字符请用;隔开保持格式为 机型1;机型2
    public static String WEBVIEW_EXTRA_MACHINE = "HUAWEI G525;M040;M045;M030;M031;M032;M035;M065;M055;M10;M11;M12;M9";
    /**
     * Null until initUI runs, which happens only on the embedded-WebView path.
     */
    private WebView mAdvWebView;
    private String mUrl;
    Button mBtnBack, mBtnRefresh;

    private MyWebChromeClient mWebChrome;
    FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    private FrameLayout mCustomViewContainer;
    private RelativeLayout mContentView;
    /**
     * Rebuilt from WEBVIEW_EXTRA_MACHINE on each isInExternalList call above API 9.
     */
    private String[] mExternalList;

    RelativeLayout mRlPreview;

    TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // mUrl has to be read before either branch, since both the external intent and the WebView
        // use it.
        handleParams();
        if (isInExternalList()) {
            Uri uri = Uri.parse(mUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            WebViewActivity.this.finish();
        } else {

            this.setContentView(R.layout.activity_webview);
            initUI();
            mAdvWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any exception from the WebView, including a null reference, is only printed, so
            // resume never fails the activity.
            mAdvWebView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mAdvWebView.onPause();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every installed package, fetched with service info, and stops at the first whose name
     * equals the fixed package id.
     */
    private boolean check() {
        List<PackageInfo> pkgInfos = getPackageManager()
                .getInstalledPackages(PackageManager.GET_SERVICES);
        boolean result = false;
        for (PackageInfo info : pkgInfos) {
            if ("com.adobe.flashplayer".equals(info.packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Loads the target URL when that package is present; otherwise the install page replaces it.
     */
    public void checkFlash() {
        boolean result = check();
        if (!result) {
            install();
        } else {
            mAdvWebView.loadUrl(mUrl);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void install() {
        // Registered under the name "android" before the local page loads, so that page's scripts
        // can call goMarket.
        mAdvWebView.addJavascriptInterface(new AndroidBridge(), "android");
        mAdvWebView.loadUrl("file:///android_asset/flash.html");
    }

    private class AndroidBridge {
        /**
         * WebView runs bridge methods off the main thread, so the intent is posted to mHandler,
         * which was created with the activity on the UI thread.
         */
        public void goMarket() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("market://details?id=com.adobe.flashplayer"));
                    startActivity(intent);
                }
            });
        }
    }

    private Handler mHandler = new Handler();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * At API 9 or lower this returns true for every device without consulting the list. Above that
     * it is true when Build.MODEL contains any entry as a substring, so the entry M10 also matches
     * a longer model name that contains M10.
     */
    public boolean isInExternalList() {
        boolean result = true;
        String info = Build.MODEL;
        if (Build.VERSION.SDK_INT > 9) {
            mExternalList = WEBVIEW_EXTRA_MACHINE.split(";");

            for (String stemp : mExternalList) {
                if (info.contains(stemp))
                    return result;
            }
            result = false;
        }
        return result;
    }

    public void handleParams() {
        Intent intent = getIntent();
        // mUrl is null when the extra is absent.
        mUrl = intent.getStringExtra("web_url");
    }

    @SuppressLint("NewApi")
    public void initUI() {
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRlPreview = (RelativeLayout) findViewById(R.id.rl_preview);
        mBtnRefresh = (Button) findViewById(R.id.btn_refresh);
        mBtnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
        mBtnRefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mAdvWebView.reload();
            }
        });

        mAdvWebView = (WebView) findViewById(R.id.webview);
        mWebChrome = new MyWebChromeClient();
        mAdvWebView.setWebChromeClient(mWebChrome);

        mAdvWebView.getSettings();
        WebSettings webSettings = mAdvWebView.getSettings();
        // Enables plugin content, scripts, file URLs such as the asset page, and DOM storage
        // before the first load.
        webSettings.setPluginState(PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginsEnabled(true);
        mAdvWebView.loadUrl(mUrl);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        try {
            // Back first closes a shown custom view, and only without one does the normal Back
            // run. The catch also absorbs the case where mWebChrome was never created.
            if (mWebChrome.mCustomView != null) {
                mWebChrome.onHideCustomView();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed, so it never opens the menu built in onCreateOptionsMenu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    class MyWebChromeClient extends WebChromeClient {
        /**
         * Non-null exactly while a custom view is shown; onBackPressed reads it to decide what
         * Back does.
         */
        private View mCustomView = null;
        private CustomViewCallback mCustomViewCallback = null;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Called whenever the page reports a title, replacing the title bar text each time.
            mTvTitle.setText(title);
            super.onReceivedTitle(view, title);
        }

        @SuppressLint("NewApi")
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try {
                // A second request while a view is shown is refused through its own callback; the
                // current view stays.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                } else {
                    // The root layout is kept in a field before it is hidden so onHideCustomView
                    // can reinstate it with setContentView.
                    mContentView = (RelativeLayout) findViewById(R.id.root);

                    mContentView.setVisibility(View.GONE);

                    mCustomViewContainer = new FrameLayout(WebViewActivity.this);

                    mCustomViewContainer.setLayoutParams(LayoutParameters);

                    mCustomViewContainer.setBackgroundResource(android.R.color.black);

                    view.setLayoutParams(LayoutParameters);

                    mCustomViewContainer.addView(view);

                    mCustomViewContainer.setVisibility(View.VISIBLE);
                    // Replaces the whole window content, so the title bar and buttons are gone
                    // until the custom view is hidden.
                    setContentView(mCustomViewContainer);
                    mCustomView = view;

                    mCustomViewCallback = callback;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onHideCustomView() {
            try {
                if (mCustomView != null) {

                    // Order: hide and detach the view, clear mCustomView, tell the page through
                    // its saved callback, then restore the root layout. Exceptions here are
                    // dropped without printing.
                    mCustomView.setVisibility(View.GONE);

                    mCustomViewContainer.removeView(mCustomView);

                    mCustomView = null;

                    mCustomViewContainer.setVisibility(View.GONE);

                    mCustomViewCallback.onCustomViewHidden();

                    mContentView.setVisibility(View.VISIBLE);

                    setContentView(mContentView);
                }
            } catch (Exception e) {

            }
        }
    }
}
