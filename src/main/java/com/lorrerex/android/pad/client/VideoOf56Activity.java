/*
 * Runs the main screen, which switches between a home page (a looping focus gallery above a
 * recommended-video grid), per-channel video grids with sub-category tabs and a sort order, and a
 * personal area listing downloaded and collected videos above a storage bar. Background work runs
 * in UserAsyncTask callbacks or AsyncTask subclasses; these fill the list fields and then post
 * integer message codes to mHandler, which rebuilds adapters and views on the main thread. Each
 * channel request bumps mtab_id, and a result is applied only if the counter still holds that
 * request's value. The menu, category and sort radio groups decide which loader runs. Collected
 * videos come from local storage when no user is logged in and from the online favourites service
 * otherwise, and login or logout broadcasts reload that list while it is on screen.
 */
package com.lorrerex.android.pad.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavan.android.utils.network.NetworkUtil;
import com.lorsavan.android.utils.network.ResultData;
import com.lorsavan.android.utils.system.DebugLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorrerex.android.pad.adapter.ChannelGridViewAdapter;
import com.lorrerex.android.pad.adapter.CollectMangAdapter;
import com.lorrerex.android.pad.adapter.DownMangAdapter;
import com.lorrerex.android.pad.adapter.HomeGallery;
import com.lorrerex.android.pad.adapter.HomeGalleryAdapter;
import com.lorrerex.android.pad.adapter.VarietyAdapter;
import com.lorrerex.android.pad.bean.AsyncTaskData;
import com.lorrerex.android.pad.bean.ChannelBean;
import com.lorrerex.android.pad.bean.ChannelDataBean;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.interf.GalleryListener;
import com.lorrerex.android.pad.interf.PlayrcCBoxListener;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.service.UpdateAPI;
import com.lorrerex.android.pad.service.UpdateService;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.service.VideoCollectAdapterService;
import com.lorrerex.android.pad.service.VideoDownAdapterService;
import com.lorrerex.android.pad.service.VideoDownService;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.ImageAsyncTask;
import com.lorrerex.android.pad.util.MiscUtil;
import com.lorrerex.android.pad.util.NetworkUtilOf56;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.util.UserTask;
import com.lorrerex.android.pad.view.ElasticScrollView;
import com.lorrerex.android.pad.view.InstantAutoComplete;
import com.lorrerex.android.pad.view.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Main Activity
 */
public class VideoOf56Activity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, GalleryListener, PlayrcCBoxListener {

    // 当前频道
    private ChannelBean chBean;
    // 频道视频排序(times, public_time, updownCount)
    private String order = "times";
    // 推荐的时间
    private String time = "today";
    /**
     * Holds the last channel page fetched by any channel task. Message 66 reads its data right
     * after a pull-up load, so a newer fetch that lands in between changes what gets appended.
     */
    private ChannelDataBean channelDataBean = null;
    /**
     * Recomputed before every channel request and passed to HomeService.getChannelVdData. It is
     * true only on the first category tab with order "updownCount" and time "today".
     */
    private boolean isFirst = false;
    /**
     * Set by cateListener: true while the first category tab ("all") is checked. It feeds the
     * isFirst rule and tells whether the sort bar is visible.
     */
    private boolean isFirstTab = true;

    /**
     * Set to 0 when the cache list is opened and to 1 when the collect list is opened. Nothing in
     * this class reads it back.
     */
    private static int my_56_cc = 0;
    public static RelativeLayout foot;
    public static LinearLayout head;
    // ////布局容器////
    private RelativeLayout menu_list_rl, gallery_rl, column_rl, channelview_rl, my_56_rl;
    private ElasticScrollView elasticScrollView;
    // ////menu_rg////
    private RadioGroup menu_rg;
    private RadioButton first_pg, channel_0, channel_1, channel_2, channel_3, channel_4, channel_5, channel_6, channel_7, my_56;
    // ////cate_rg////
    private RadioGroup cate_rg;
    private Button cate_tran_btn;

    private TextView menu_temp_tv;
    private HomeGallery homeGallery;

    private ChannelGridViewAdapter cgvAdapter;
    private HomeGalleryAdapter hgAdapter;
    private NoScrollGridView v_gridView;
    private VarietyAdapter varietyAdapter;

    private List<ChannelBean> channelList;
    private List<ChannelVdBean> channelVdList;
    private List<ChannelVdBean> vtList;
    private List<ChannelVdBean> foustList;

    // ///下拉刷新list及listview///////
    private PullToRefreshGridView channel_gridview;
    /**
     * Request token shared by every channel load. Each task increments it, keeps its own copy in
     * mt_id, and posts results only while the two still match. For example, tapping channel A then
     * channel B gives tokens 1 and 2, so A's late reply is dropped.
     */
    private int mtab_id = 0;
    // 频道视频总数
    private int num = 0;
    /**
     * Static, so it survives activity recreation. Message 49 sets it once the menu buttons carry
     * ChannelBean tags. Until then menuListener sends every channel tap back to the first page,
     * because the buttons have no tag to load.
     */
    private static boolean isChannelInit = false;

    // ///video introduce//////
    private TextView flv_introduce, flv_title;

    // //// 焦点图操作相关控件 /////
    private RelativeLayout gallery_hide_right, introduce_rl;
    private RadioButton select_0, select_1, select_2, select_3, select_4;
    private ImageButton flv_paly;
    /**
     * Index into foustList of the focus item now shown. Message 32 sets it to position modulo the
     * list size, and both the play button and the gallery click use it.
     */
    private Integer itemId = 0;
    /**
     * Raw adapter position from the gallery selection callback. It can be far larger than the
     * list, because message 33 starts the gallery at 100000000.
     */
    private int position;
    /**
     * Prefix of spaces put before each introduction text so its first line appears indented.
     */
    private String headStr = "      ";

    // ////在按分类按钮进行排序的
    private RelativeLayout channel_sort_bar_rl;
    private Button channel_sort_btn;
    private RadioGroup sort_rg;
    private RadioButton sort_0, sort_1, sort_2;
    private RadioButton cache_rb, collect_rb;
    private CheckBox edit_cbox;
    private RelativeLayout cache_gridview_rl, collect_gridview_rl;
    private GridView down_gridview, collect_gridview;
    /**
     * Current and target offsets for the shadow animations. After an animation ends, c_c_x and c_x
     * keep the last target, so the next TranslateAnimation starts where the previous one stopped.
     */
    private int s_x, to_s_x, c_c_x, to_c_c_x;
    private int c_x, to_c_x;
    private int s_y, to_s_y, c_c_y, to_c_c_y;
    private int c_y, to_c_y;

    private RadioGroup cache_collect_rg;
    private Button cache_collect_tran_btn;
    /**
     * Reused for both the cache/collect shadow and the category shadow. Each call replaces it with
     * a new animation.
     */
    private TranslateAnimation tranAction;

    // ////下载视频//////
    public static List<Map<String, Object>> cacheData = null;
    private DownMangAdapter cacheAdapter;
    // ////收藏视频//////
    public static List<Map<String, Object>> collectData = null;
    private CollectMangAdapter collectAdapter;
    // ////数据中心//////
    private VideoDownAdapterService videoDownService = VideoDownAdapterService.getInstance();
    private VideoCollectAdapterService videoCollectService = VideoCollectAdapterService.getInstance();

    // ///Receiver///////
    private LoginAndLogoutEventReceiver loginAndLogoutEventReceiver;

    // 更新状态判断标志位
    private boolean isUpdating = false;

    /**
     * Built when the activity is created, so every case runs on the main thread. Background
     * callbacks only post codes here and never touch views themselves. Before dispatching, each
     * message clears focus from the search box.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            search_et.clearFocus();
            switch (msg.what) {
            case 64:
                showProgress();
                break;
            // Both codes only hide the progress indicator. Nothing in this class sends them; they
            // arrive from the helpers that are handed mHandler.
            case 2:
            case 3:
                dismissProgress();
                break;
            // Puts the top-level channels (parent_id "0") onto the menu buttons at child indices
            // 2, 4, … 16, so at most 8 channels are shown and the rest are skipped. For example,
            // with top-level channels at list positions 0, 3 and 5, their titles go to children 2,
            // 4 and 6. Each button's tag keeps its ChannelBean, which menuListener and
            // channelSelect read later.
            case 49:
                int j = 2;
                for (int i = 0; i < channelList.size(); i++) {
                    if (j < 17) {
                        if ("0".equals(channelList.get(i).getParent_id())) {
                            RadioButton rb = (RadioButton) menu_rg.getChildAt(j);
                            rb.setText(channelList.get(i).getTitle());
                            rb.setTag(channelList.get(i));
                            j += 2;
                        }
                    }
                }
                isChannelInit = true;
                break;
            // The first focus item is shown before the adapter is installed. The gallery then
            // starts at selection 100000000, so the position-modulo-size logic in case 32 can map
            // any scroll position back onto the list.
            case 33:
                ChannelVdBean fousBean = foustList.get(0);
                flv_title.setText(fousBean.getTitle());
                flv_introduce.setText(headStr + fousBean.getIntroduce());
                switchLight(0);
                hgAdapter = new HomeGalleryAdapter(VideoOf56Activity.this, foustList, homeGallery);
                homeGallery.setAdapter(hgAdapter);
                homeGallery.setSelection(100000000);
                break;
            // Posted 300 ms after a gallery selection. It maps the raw position onto the list:
            // with position 100000003 and 5 items, itemId becomes 3. switchLight only has
            // indicators for 0–4, so on longer lists higher items leave the dot unchanged.
            case 32:
                int count = hgAdapter.getListSize();
                itemId = position % count;
                DebugLog.i("msg", "" + itemId);
                ChannelVdBean channelVdBean = foustList.get(itemId);
                flv_title.setText(channelVdBean.getTitle());
                flv_introduce.setText(headStr + channelVdBean.getIntroduce());
                switchLight(itemId);
                break;
            // Both branches rebuild the adapter from vtList. The first time (no adapter yet) it
            // installs the pull-to-refresh listener, which reloads the recommendation and focus
            // data. Later passes come from that refresh, so they end the refresh animation
            // instead.
            case 81:
                if (varietyAdapter != null) {
                    varietyAdapter = new VarietyAdapter(VideoOf56Activity.this, vtList);
                    v_gridView.setAdapter(varietyAdapter);
                    elasticScrollView.onRefreshComplete();
                } else {
                    varietyAdapter = new VarietyAdapter(VideoOf56Activity.this, vtList);
                    v_gridView.setAdapter(varietyAdapter);
                    elasticScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            initTabData();
                            initFousData();
                        }
                    });
                }
                break;
            case 258:
                if (cacheAdapter != null) {
                    cacheAdapter.notifyDataSetChanged();
                }
                break;
            // Cache list ready. It shows or hides the edit checkbox by whether the list is empty
            // or null, creates or refreshes the adapter, then registers this activity as the
            // download listener and starts testDownData on the download service.
            case 4096:
                if (cacheData != null) {
                    if (cacheData.isEmpty()) {
                        Toast.makeText(VideoOf56Activity.this, getString(R.string.no_cache_data), Toast.LENGTH_SHORT).show();
                        edit_cbox.setVisibility(View.GONE);
                    } else {
                        edit_cbox.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(VideoOf56Activity.this, getString(R.string.no_cache_data), Toast.LENGTH_SHORT).show();
                    edit_cbox.setVisibility(View.GONE);
                }
                if (cacheAdapter == null) {
                    cacheAdapter = new DownMangAdapter(VideoOf56Activity.this, cacheData, down_gridview, VideoOf56Activity.this);
                    down_gridview.setAdapter(cacheAdapter);
                } else {
                    cacheAdapter.setmData(cacheData);
                    cacheAdapter.notifyDataSetChanged();
                }
                // 进入下载管理
                instance.setListener(VideoOf56Activity.this);
                videoDownService.testDownData();
                break;
            case 8194:
                if (collectAdapter != null) {
                    collectAdapter.notifyDataSetChanged();
                }
                break;
            // Collect list ready, either local or online. The toast and checkbox handling matches
            // the cache case, and the adapter is reused when one exists.
            case 8192:
                if (collectData != null) {
                    if (collectData.isEmpty()) {
                        Toast.makeText(VideoOf56Activity.this, getString(R.string.no_collect_data), Toast.LENGTH_SHORT).show();
                        edit_cbox.setVisibility(View.GONE);
                    } else {
                        edit_cbox.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(VideoOf56Activity.this, getString(R.string.no_collect_data), Toast.LENGTH_SHORT).show();
                    edit_cbox.setVisibility(View.GONE);
                }
                if (collectAdapter == null) {
                    collectAdapter = new CollectMangAdapter(VideoOf56Activity.this, collectData, collect_gridview, VideoOf56Activity.this);
                    collect_gridview.setAdapter(collectAdapter);
                } else {
                    collectAdapter.setmData(collectData);
                    collectAdapter.notifyDataSetChanged();
                }
                break;
            // Runs after a channel's first page arrives. It installs a new adapter, ends any
            // running refresh through 67, and registers the pull listeners. A pull-down that
            // succeeds posts 65 again, so this whole block runs again on each refresh.
            case 65:
                cgvAdapter = new ChannelGridViewAdapter(VideoOf56Activity.this, channelVdList);
                channel_gridview.setAdapter(cgvAdapter);
                mHandler.sendEmptyMessage(67);
                channel_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                        // Pull-down reloads the first 25 items of chBean with the current order
                        // and time. It takes a new token so a channel switch during the request
                        // causes the result to be discarded. Message 67 is posted even after 65 so
                        // the spinner always stops.
                        getDataTask = new UserAsyncTask(VideoOf56Activity.this, mHandler);
                        getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
                            @Override
                            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                                mtab_id++;
                                final int mt_id = mtab_id;
                                if (isFirstTab && "updownCount".equals(order) && "today".equals(time)) {
                                    isFirst = true;
                                } else {
                                    isFirst = false;
                                }
                                final String url = "http://m.56.com/api/api.pad.php?type=3&id=" + chBean.getId()
                                        + "&start=0&num=25&order=" + order + "&key=YOUR_API_KEY&time=" + time;
                                channelDataBean = HomeService.getChannelVdData(url, isFirst, VideoOf56Activity.this);
                                if (channelDataBean != null) {
                                    if (mt_id == mtab_id) {
                                        channelVdList = null;
                                        channelVdList = channelDataBean.getData();
                                        mHandler.sendEmptyMessage(65);
                                    }
                                }
                                if (mt_id == mtab_id) {
                                    mHandler.sendEmptyMessage(67);
                                }
                                return 0;
                            }
                        });
                        getDataTask.execute();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                        // Pull-up pages forward using the current list length as the start offset.
                        // For example, with num 60: size 25 loads from 25, size 50 loads from 50,
                        // and once size reaches 60 it posts 71 (no more videos) without a request.
                        getDataTask = new UserAsyncTask(VideoOf56Activity.this, mHandler);
                        getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
                            @Override
                            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                                // No first page loaded yet, so there is nothing to page from; it
                                // only stops the spinner.
                                if (channelVdList == null || channelDataBean == null) {
                                    mHandler.sendEmptyMessage(67);
                                    return 0;
                                }
                                int size = channelVdList.size();
                                if (size >= num) {
                                    mHandler.sendEmptyMessage(71);
                                } else {
                                    mtab_id++;
                                    final int mt_id = mtab_id;
                                    if (isFirstTab && "updownCount".equals(order) && "today".equals(time)) {
                                        isFirst = true;
                                    } else {
                                        isFirst = false;
                                    }
                                    int star = size;
                                    System.out.println("star=>" + star);
                                    final String url = "http://m.56.com/api/api.pad.php?type=3&id=" + chBean.getId() + "&start=" + star
                                            + "&num=25&order=" + order + "&key=YOUR_API_KEY&time=" + time;
                                    channelDataBean = HomeService.getChannelVdData(url, isFirst, VideoOf56Activity.this);
                                    if (channelDataBean != null) {
                                        if (mt_id == mtab_id) {
                                            mHandler.sendEmptyMessage(66);
                                        }
                                    }
                                    if (channelDataBean == null) {
                                        if (mt_id == mtab_id) {
                                            mHandler.sendEmptyMessage(67);
                                        }
                                    }
                                }
                                return 0;
                            }
                        });
                        getDataTask.execute();
                    }
                });
                break;
            case 67:
                channel_gridview.onRefreshComplete();
                break;
            // Appends the page the pull-up task just stored in channelDataBean to the list the
            // adapter is showing.
            case 66:
                channel_gridview.onRefreshComplete();
                channelVdList.addAll(channelDataBean.getData());
                cgvAdapter.notifyDataSetChanged();
                break;
            case 71:
                channel_gridview.onRefreshComplete();
                Toast.makeText(VideoOf56Activity.this, "没有更多的视频了。 ", Toast.LENGTH_LONG).show();
                break;
            // Fetching a channel failed. The list is emptied and set to null so the grid shows
            // nothing and pull-up returns early until a new load succeeds.
            case 68:
                showToast(R.string.get_data_error);
                if (channelVdList != null) {
                    channelVdList.clear();
                    channelVdList = null;
                }
                if (cgvAdapter != null) {
                    cgvAdapter.notifyDataSetChanged();
                }
                break;
            case 69:
                channel_gridview.onRefreshComplete();
                cgvAdapter.notifyDataSetChanged();
                break;
            // arg1 is the grid position passed through sendCBoxMsg; the download service deletes
            // that entry.
            case Global.DOWN_CBOX_CLICK: {
                videoDownService.deleteData(this, msg.arg1);
            }
                break;
            // When no user is logged in the entry is deleted from local storage. Otherwise the vid
            // at that position is deleted online; that task reloads the online list when it ends,
            // and the reload posts 8192.
            case Global.CACHE_CBOX_CLICK: {
                final UserBean loginedUser = getWoleApplication().getLoginedUser();
                if (loginedUser == null) {
                    videoCollectService.deleteData(this, msg.arg1);
                    return;
                }
                final String vid = collectData.get(msg.arg1).get("vid").toString();
                new DeleteOnlineUserFavAsyncTask(loginedUser, vid).execute();
            }
                break;
            default:
                break;
            }
        }
    };

    /*** onCreate ***/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Later steps depend on this order. The layout must be set before any findViewById;
        // initView reads layout params, so it runs after all views are bound; initData then starts
        // the loaders, and checking first_pg shows the home page.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Calls activeClient once per install. The flag is written only after the call returns in
        // the background, so a failed or interrupted call is tried again on the next start.
        boolean isActived = settings.getBoolean("isActived", false);
        if (!isActived) {
            AsyncTask asyncTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    HomeService.activeClient(getApplicationContext());
                    settings.edit().putBoolean("isActived", true).commit();
                    return null;
                }
            };
            asyncTask.execute(0);
        }
        // Passed in by the launcher when an update is already running. checkVersion skips its
        // check when it is set.
        isUpdating = getIntent().getBooleanExtra("isUpdating", false);
        DebugLog.i("isUpdating", "isupdate = " + isUpdating);

        // A null network type means no connection. The dialog offers the wireless settings screen,
        // using the settings action on API 11 and above and an explicit settings component on
        // older releases.
        String networyType = new NetworkUtil(this).getNetworkType();
        if (networyType == null) {
            new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.get_data_error))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent;
                            if (android.os.Build.VERSION.SDK_INT > 10) {
                                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            } else {
                                intent = new Intent();
                                ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                                intent.setComponent(component);
                                intent.setAction("android.intent.action.VIEW");
                            }
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            if (networyType.equals("mobile")) {
                Toast.makeText(this, getResources().getString(R.string.networy_type_data), Toast.LENGTH_SHORT).show();
            }

            // The phone hint is shown only on devices AppConfig does not treat as tablets, and
            // only while "isTipsForPhone" is true. On that path checkVersion is not called. Every
            // other path checks for updates.
            final boolean isTipsForPhone = settings.getBoolean("isTipsForPhone", true);
            if (isTipsForPhone) {
                if (!AppConfig.isTable(this)) {
                    final CheckBox checkBox = new CheckBox(this);
                    checkBox.setText("不再提示");
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The stored value is the inverse of the box, so checking "don't show
                            // again" writes false and stops the hint.
                            settings.edit().putBoolean("isTipsForPhone", !isChecked).commit();
                        }
                    });

                    new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("您使用手机安装了56视频Pad版，推荐安装56视频手机版，专为手机屏幕打造，还可以上传视频哦").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=com.Android56"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setView(checkBox).show();
                } else {
                    checkVersion();
                }
            } else {
                checkVersion();
            }
        }
        search_btn = (Button) findViewById(R.id.search_btn);
        search_et = (InstantAutoComplete) findViewById(R.id.search_et);
        search_btn.setOnClickListener(VideoOf56Activity.this);
        search_et.setOnKeyListener(keyListener);
        search_et.setOnTouchListener(searchOnTouchListener);
        // elasticScrollView
        elasticScrollView = (ElasticScrollView) findViewById(R.id.elastic_scroll_view);
        View view = LayoutInflater.from(this).inflate(R.layout.recommend_view, null);
        elasticScrollView.addChild(view);
        menu_list_rl = (RelativeLayout) findViewById(R.id.menu_list_rl);
        gallery_rl = (RelativeLayout) findViewById(R.id.gallery_rl);
        column_rl = (RelativeLayout) findViewById(R.id.column_rl);
        channelview_rl = (RelativeLayout) findViewById(R.id.channelview_rl);
        channel_sort_bar_rl = (RelativeLayout) findViewById(R.id.channel_sort_bar_rl);
        gallery_hide_right = (RelativeLayout) findViewById(R.id.gallery_hide_right);
        my_56_rl = (RelativeLayout) findViewById(R.id.my_56_rl);
        menu_rg = (RadioGroup) findViewById(R.id.menu_rg);
        menu_rg.setOnCheckedChangeListener(menuListener);
        first_pg = (RadioButton) findViewById(R.id.first_pg);
        first_pg.setOnFocusChangeListener(onFocusChangeListener);
        first_pg.requestFocus();
        channel_0 = (RadioButton) findViewById(R.id.channel_0);
        channel_0.setOnFocusChangeListener(onFocusChangeListener);
        channel_1 = (RadioButton) findViewById(R.id.channel_1);
        channel_1.setOnFocusChangeListener(onFocusChangeListener);
        channel_2 = (RadioButton) findViewById(R.id.channel_2);
        channel_2.setOnFocusChangeListener(onFocusChangeListener);
        channel_3 = (RadioButton) findViewById(R.id.channel_3);
        channel_3.setOnFocusChangeListener(onFocusChangeListener);
        channel_4 = (RadioButton) findViewById(R.id.channel_4);
        channel_4.setOnFocusChangeListener(onFocusChangeListener);
        channel_5 = (RadioButton) findViewById(R.id.channel_5);
        channel_5.setOnFocusChangeListener(onFocusChangeListener);
        channel_6 = (RadioButton) findViewById(R.id.channel_6);
        channel_6.setOnFocusChangeListener(onFocusChangeListener);
        channel_7 = (RadioButton) findViewById(R.id.channel_7);
        channel_7.setOnFocusChangeListener(onFocusChangeListener);
        my_56 = (RadioButton) findViewById(R.id.my_56);
        my_56.setOnFocusChangeListener(onFocusChangeListener);

        // ///channel_gridView///
        channel_gridview = (PullToRefreshGridView) findViewById(R.id.pull_refresh_gv);
        // Opens the tapped channel video with the same routing as the home grids (see
        // videoActicityGo).
        channel_gridview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                final String videoType = channelVdList.get(index).getVideotype();
                final String class1 = channelVdList.get(index).getClass1();
                final String flvid = channelVdList.get(index).getFlvid();
                final String introduce = channelVdList.get(index).getIntroduce();
                final String times = channelVdList.get(index).getTimes();
                final String title = channelVdList.get(index).getTitle();
                final String mid = channelVdList.get(index).getMid();
                videoActicityGo(videoType, class1, flvid, introduce, times, title, mid);
            }
        });

        menu_temp_tv = (TextView) findViewById(R.id.menu_temp_tv);
        homeGallery = (HomeGallery) this.findViewById(R.id.gallery);
        homeGallery.init(this);
        homeGallery.setCallbackDuringFling(false);
        homeGallery.setSpacing(0);
        // Selection changes feed onItemSelected, which posts the delayed 32 message. Flings do not
        // report each step, because setCallbackDuringFling is false.
        homeGallery.setOnItemSelectedListener(this);

        flv_title = (TextView) findViewById(R.id.flv_title);
        introduce_rl = (RelativeLayout) findViewById(R.id.introduce_rl);
        flv_introduce = (TextView) findViewById(R.id.flv_introduce);
        select_0 = (RadioButton) findViewById(R.id.select_0);
        select_1 = (RadioButton) findViewById(R.id.select_1);
        select_2 = (RadioButton) findViewById(R.id.select_2);
        select_3 = (RadioButton) findViewById(R.id.select_3);
        select_4 = (RadioButton) findViewById(R.id.select_4);
        flv_paly = (ImageButton) findViewById(R.id.flv_paly);
        flv_paly.setOnClickListener(this);

        v_gridView = (NoScrollGridView) findViewById(R.id.v_gridView);
        v_gridView.setHaveScrollbar(false);
        v_gridView.setOnItemClickListener(this);

        play_recode = (Button) findViewById(R.id.play_recode);
        play_recode.setOnClickListener(this);

        channel_sort_btn = (Button) findViewById(R.id.channel_sort_btn);
        channel_sort_btn.setOnClickListener(this);

        cate_rg = (RadioGroup) findViewById(R.id.cate_rg);
        cate_rg.setOnCheckedChangeListener(cateListener);
        cate_tran_btn = (Button) findViewById(R.id.cate_tran_btn);

        cache_collect_tran_btn = (Button) findViewById(R.id.cache_collect_tran_btn);
        cache_collect_rg = (RadioGroup) findViewById(R.id.cache_collect_rg);
        cache_collect_rg.setOnCheckedChangeListener(VideoOf56Activity.this);
        cache_rb = (RadioButton) findViewById(R.id.cache_rb);
        cache_rb.setOnFocusChangeListener(cacheCollectFocusChangeListener);
        collect_rb = (RadioButton) findViewById(R.id.collect_rb);
        collect_rb.setOnFocusChangeListener(cacheCollectFocusChangeListener);

        // //////cache_view////
        edit_cbox = (CheckBox) findViewById(R.id.edit_cbox);
        edit_cbox.setOnCheckedChangeListener(VideoOf56Activity.this);
        cache_gridview_rl = (RelativeLayout) findViewById(R.id.cache_gridview_rl);
        down_gridview = (GridView) findViewById(R.id.down_gridview);
        down_gridview.setOnItemClickListener(this);
        collect_gridview_rl = (RelativeLayout) findViewById(R.id.collect_gridview_rl);
        collect_gridview = (GridView) findViewById(R.id.collect_gridview);
        collect_gridview.setOnItemClickListener(this);

        // view init
        initView();
        // Loads the channel list, the focus items and the recommendations in parallel; each one
        // posts its own message when it is ready.
        DebugLog.i("DisplayMetrics", "initView >> onCreate");
        // data init
        initData();
        itemId = 0;
        first_pg.setChecked(true);

        initLogoAndSearchEvent();
        // Register intent filter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lorrerex.action.USER_LOGIN");
        intentFilter.addAction("com.lorrerex.action.USER_LOGOUT");
        loginAndLogoutEventReceiver = new LoginAndLogoutEventReceiver();
        registerReceiver(loginAndLogoutEventReceiver, intentFilter);

    }

    /***
     * onStart
     ***/
    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.i("VideoOf56Activity", "onStart");
    }

    // //初始化控件
    private void initView() {
        // Applies the sizes that AppConfig.viewCogfig computes into Global to the bound views. It
        // must run after all findViewById calls in onCreate.
        DebugLog.i("DisplayMetrics", "invoke initView");
        AppConfig.viewCogfig();
        ViewGroup.LayoutParams layoutparams = menu_list_rl.getLayoutParams();
        layoutparams.width = Global.menu_w;
        layoutparams = gallery_rl.getLayoutParams();
        layoutparams.height = Global.fouse_img_h;
        layoutparams = gallery_hide_right.getLayoutParams();
        layoutparams.width = Global.hide_right_w;
        layoutparams = flv_paly.getLayoutParams();
        layoutparams.width = Global.play_btn_img_w;
        layoutparams.height = Global.play_btn_img_h;
        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) flv_title.getLayoutParams();
        rlparams.topMargin = Global.hide_text_margin_h;
        RelativeLayout.LayoutParams rlparams1 = (RelativeLayout.LayoutParams) introduce_rl.getLayoutParams();
        rlparams1.topMargin = Global.hide_text_margin_h;
        RelativeLayout.LayoutParams rlparams2 = (RelativeLayout.LayoutParams) flv_paly.getLayoutParams();
        rlparams2.bottomMargin = Global.hide_play_btn_margin_h;
        flv_introduce.setLineSpacing(Global.hide_line_spacing, 1.0f);
        layoutparams = menu_temp_tv.getLayoutParams();
        layoutparams.height = Global.menu_temp_tv;
        // On short screens (display_h below 660) it shrinks the menu children at even indices 0–20
        // except 18, which are 10 buttons, to Global.menu_btn_h.
        if (Global.display_h < 660) {
            for (int i = 0; i < 21; i++) {
                if (i % 2 == 0 && i != 18) {
                    RadioButton rb = (RadioButton) menu_rg.getChildAt(i);
                    layoutparams = rb.getLayoutParams();
                    layoutparams.height = Global.menu_btn_h;
                }
            }
        }
        v_gridView.setColumnWidth(Global.commend_img_w);
        v_gridView.setHorizontalSpacing(Global.commend_gv_hSpacing);
        channel_gridview.getRefreshableView().setColumnWidth(Global.channel_img_w);
        channel_gridview.getRefreshableView().setHorizontalSpacing(Global.channel_gv_hSpacing);
    }

    // 使用asyncTask初始化焦点图数据
    private void initFousData() {
        // Loads the focus gallery items. Message 33 is posted only when the list is non-null, so
        // on failure the gallery keeps what it had.
        getDataTask = new UserAsyncTask(this, mHandler);
        getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
            @Override
            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                foustList = HomeService.getRecommendDataNotWithClientInfo(Global.getFocusPath, VideoOf56Activity.this);
                if (foustList != null) {
                    mHandler.sendEmptyMessage(33);
                }
                return 0;
            }
        });
        getDataTask.execute();
    }

    // 使用asyncTask初始化推荐视频数据
    private void initTabData() {
        // Loads the recommended grid. Message 81 is posted only for a non-empty list, so an empty
        // reply leaves the old grid, and on a pull-refresh the spinner keeps running.
        getDataTask = new UserAsyncTask(this, mHandler);
        getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
            @Override
            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                vtList = HomeService.getRecommendDataNotWithClientInfo(Global.recommendPath, VideoOf56Activity.this);
                if (vtList != null && vtList.size() > 0) {
                    mHandler.sendEmptyMessage(81);
                }
                return 0;
            }
        });
        getDataTask.execute();
    }

    // //// 使用asyncTask初始化动态模块数据/////////////////
    private void initChannelData() {
        // Loads the full channel tree. Message 49 places the top-level entries on the menu, and
        // channelSelect later filters the same list by parent_id.
        getDataTask = new UserAsyncTask(this, mHandler);
        getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
            @Override
            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                Looper.prepare();
                channelList = HomeService.getChannelData(Global.channelPath, VideoOf56Activity.this);
                if (channelList != null) {
                    mHandler.sendEmptyMessage(49);
                }
                return 0;
            }
        });
        getDataTask.execute();
    }

    // /////获取频道下视频数据//////
    private void initChannelVdData(final ChannelBean bean) {
        // Loads the first page (25 items) of a channel. This is the only path that sets num, the
        // total used by pull-up paging. The task waits 400 ms, shows progress, ends any refresh,
        // and records chBean before fetching; the token check makes sure only the latest tap
        // updates the grid or shows an error.
        getDataTask = new UserAsyncTask(this, mHandler);
        getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
            @Override
            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                mtab_id++;
                final int mt_id = mtab_id;
                Thread.sleep(400);
                mHandler.sendEmptyMessage(64);
                mHandler.sendEmptyMessage(67);
                mHandler.sendEmptyMessage(70);
                chBean = bean;
                if (isFirstTab && "updownCount".equals(order) && "today".equals(time)) {
                    isFirst = true;
                } else {
                    isFirst = false;
                }
                final String url = "http://m.56.com/api/api.pad.php?type=3&id=" + bean.getId() + "&start=0&num=25&order=" + order + "&key=YOUR_API_KEY&time=" + time;
                channelDataBean = HomeService.getChannelVdData(url, isFirst, VideoOf56Activity.this);
                if (channelDataBean != null) {
                    if (mt_id == mtab_id) {
                        channelVdList = channelDataBean.getData();
                        // Total item count reported by the server; pull-up compares the list size
                        // against it.
                        num = Integer.valueOf(channelDataBean.getNum());
                        mHandler.sendEmptyMessage(65);
                    }
                }
                if (channelDataBean == null) {
                    if (mt_id == mtab_id) {
                        mHandler.sendEmptyMessage(68);
                    }
                }
                return 0;
            }
        });
        getDataTask.execute();
    }

    // init cache_history view data
    private void initCacheData() {
        // Resets edit mode and hides the per-item delete boxes before the service reloads. Then it
        // shows the download grid and storage block and starts measuring storage in the
        // background.
        DebugLog.i("VideoOf56Activity", "initCacheData");
        // 重置Cache页面状态
        my_56_cc = 0;
        edit_cbox.setChecked(false);
        Global.DOWN_CBOX_VISIB = false;

        down_gridview.setVisibility(View.VISIBLE);
        llStorageBlock.setVisibility(View.VISIBLE);
        videoDownService.initService(this, down_gridview, mHandler);
        videoDownService.initCacheData();
        collect_gridview.setVisibility(View.GONE);

        new ShowStorageAsyncTask().execute();
    }

    // init collect_history view data
    private void initCollectData() {
        // For a logged-in user who has not uploaded local favourites, it asks first: "yes"
        // uploads, marks the upload done and then fetches the online list; "no" only fetches, so
        // the question comes back next time. Without a login the local list is loaded.
        DebugLog.i("VideoOf56Activity", "initCollectData");
        // 重置Collect页面状态
        my_56_cc = 1;
        edit_cbox.setChecked(false);
        Global.CACHE_CBOX_VISIB = false;
        collect_gridview.setVisibility(View.VISIBLE);
        llStorageBlock.setVisibility(View.GONE);
        videoCollectService.initService(this, mHandler);
        final UserBean loginedUser = getWoleApplication().getLoginedUser();
        if (loginedUser == null) {
            videoCollectService.initCollectData();
        } else {
            // 是否已上传过本地收藏
            boolean uploaded = settings.getBoolean("local_fav_uploaded", false);
            if (!uploaded) {
                new AlertDialog.Builder(this).setMessage("您已经登录" + loginedUser.getNickname() + "账号，是否上传本地收藏记录到您的收藏列表？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new UploadLocalFavAsyncTask(loginedUser.getUserid()).execute();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new FetchOnlineUserFavAsyncTask(loginedUser.getUserid()).execute();
                    }
                }).show();
            } else {
                new FetchOnlineUserFavAsyncTask(loginedUser.getUserid()).execute();
            }
        }
        down_gridview.setVisibility(View.GONE);
    }

    // /////////头部视频示例开始/////////////
    private void switchLight(Integer id) {
        // Checks the indicator dot for focus items 0–4; any other index leaves the current dot
        // checked.
        switch (id) {
        case 0:
            select_0.setChecked(true);
            break;
        case 1:
            select_1.setChecked(true);
            break;
        case 2:
            select_2.setChecked(true);
            break;
        case 3:
            select_3.setChecked(true);
            break;
        case 4:
            select_4.setChecked(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        DebugLog.i("checkedId", "" + checkedId);
        switch (checkedId) {
        case R.id.sort_0:
            if (sort_0.isChecked()) {
                order = "times";
                initChannelVdData(chBean);
            }
            break;
        case R.id.sort_1:
            if (sort_1.isChecked()) {
                order = "public_time";
                initChannelVdData(chBean);
            }
            break;
        case R.id.sort_2:
            if (sort_2.isChecked()) {
                order = "updownCount";
                initChannelVdData(chBean);
            }
            break;
        case R.id.cache_rb:
            DebugLog.i("cache_rb", ""+cache_rb.isChecked());
            if (cache_rb.isChecked()) {
                setCacheCollectAnim(cache_rb);
                initCacheData();
            }
            break;
        case R.id.collect_rb:
            if (collect_rb.isChecked()) {
                collect_rb.requestFocus();
                setCacheCollectAnim(collect_rb);
                initCollectData();
            }
            break;
        default:
            break;
        }
    }

    /**
     * location is a shared array, so the group's x is copied out before the button's position
     * overwrites it. For example, group x 100 and button x 260 give a target of 160; the shadow
     * slides from the previous c_c_x to 160 and stays there because of fill-after.
     */
    private void setCacheCollectAnim(Button toBtn) {
        cache_collect_rg.getLocationInWindow(location);
        int x = location[0];
        DebugLog.i("x", x + "");
        toBtn.getLocationInWindow(location);
        // 目标位置相对RadioGroup起点的偏移
        to_c_c_x = location[0] - x;
        to_c_c_y = location[1];
        tranAction = new TranslateAnimation(c_c_x, to_c_c_x, 0, 0);
        tranAction.setDuration(300);
        tranAction.setStartOffset(0);
        tranAction.setFillAfter(true);
        cache_collect_tran_btn.startAnimation(tranAction);
        c_c_x = to_c_c_x;
        c_c_y = to_c_c_y;
    }

    // /点击分类移动阴影动画
    private void setCateAnim(Button toBtn) {
        // Same offset method as the cache/collect shadow, plus 10 pixels for every tab after the
        // first. For example, group x 40 and tab x 190 give 160 for a later tab, and 0 for the
        // first tab at x 40.
        if (toBtn != null) {
            cate_rg.getLocationInWindow(location);
            int x = location[0];
            toBtn.getLocationInWindow(location);
            // 目标位置相对RadioGroup起点的偏移
            to_c_x = location[0] - x;
            to_c_y = location[1];
            if (toBtn.getId() != cate_rg.getChildAt(0).getId()) {
                to_c_x = to_c_x + 10;
            }
            tranAction = new TranslateAnimation(c_x, to_c_x, 0, 0);
            tranAction.setDuration(300);
            tranAction.setStartOffset(0);
            tranAction.setFillAfter(true);
            cate_tran_btn.startAnimation(tranAction);
            c_x = to_c_x;
            c_y = to_c_y;
        }
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
    private View.OnFocusChangeListener cacheCollectFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
    /**
     * Moving focus onto a sort button checks it. That fires the sort listener, so keyboard
     * navigation alone reloads the channel.
     */
    private View.OnFocusChangeListener sortFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                sort_rg.check(v.getId());
            }
        }
    };
    private View.OnFocusChangeListener cateFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * Switches the three content areas. A channel button rebuilds the sub-category tabs from its
     * tag, moves the shadow to the new first tab, and loads that channel. An unchecked state (-1)
     * or a tap before the menu is filled falls back to the first page.
     */
    private RadioGroup.OnCheckedChangeListener menuListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            DebugLog.i("group", "menu_rg");
            findViewById(checkedId).requestFocus();// 获得焦点
            if (checkedId == R.id.first_pg) {
                imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                elasticScrollView.setVisibility(View.VISIBLE);
                channelview_rl.setVisibility(View.GONE);
                my_56_rl.setVisibility(View.GONE);
            } else if (checkedId == R.id.my_56) {
                my_56_rl.setVisibility(View.VISIBLE);
                elasticScrollView.setVisibility(View.GONE);
                channelview_rl.setVisibility(View.GONE);
                cache_rb.setChecked(true);
                initCacheData();
            } else {
                if (checkedId == -1||!isChannelInit) {
                    // Checking first_pg fires this listener again, which then takes the first-page
                    // branch.
                    first_pg.setChecked(true);
                } else {
                    RadioButton rb = (RadioButton) group.findViewById(checkedId);
                    if (rb.isChecked()) {
                        channelview_rl.setVisibility(View.VISIBLE);
                        elasticScrollView.setVisibility(View.GONE);
                        my_56_rl.setVisibility(View.GONE);
                        channelSelect(rb);
                        setCateAnim((RadioButton) (cate_rg.getChildAt(0)));
                        final ChannelBean chBean = (ChannelBean) rb.getTag();
                        initChannelVdData(chBean);
                    }
                }
            }
        }
    };
    /**
     * The first tab ("all", built by channelSelect) shows the sort bar and makes isFirstTab true;
     * any other tab hides it. Either way the tab's ChannelBean is loaded from the first page with
     * the current order.
     */
    private RadioGroup.OnCheckedChangeListener cateListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            DebugLog.i("group", "cate_rg");
            if (checkedId != -1) {
                RadioButton rb = MiscUtil.findRadioButtonById(group, checkedId);
                if (rb.isChecked()) {
                    if (checkedId == group.getChildAt(0).getId()) {
                        isFirstTab = true;
                        channel_sort_bar_rl.setVisibility(View.VISIBLE);
                    } else {
                        isFirstTab = false;
                        channel_sort_bar_rl.setVisibility(View.GONE);
                    }
                    setCateAnim(rb);
                    initChannelVdData((ChannelBean) rb.getTag());
                }
            }
        }
    };

    // //播放推荐视频//
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Plays the focus item now shown; with no focus data the tap does nothing.
        case R.id.flv_paly:
            if (foustList != null && !foustList.isEmpty()) {
                final String videoType = foustList.get(itemId).getVideotype();
                final String class1 = foustList.get(itemId).getClass1();
                final String flvid = foustList.get(itemId).getFlvid();
                final String introduce = foustList.get(itemId).getIntroduce();
                final String times = foustList.get(itemId).getTimes();
                final String title = foustList.get(itemId).getTitle();
                final String mid = foustList.get(itemId).getMid();
                videoActicityGo(videoType, class1, flvid, introduce, times, title, mid);
            }
            break;
        case R.id.channel_sort_btn:
            channel_sort_view();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
        super.onItemClick(parent, view, index, id);
        // The three grids share this handler, so the grid's id selects the data list the index
        // refers to.
        switch (parent.getId()) {
        case R.id.v_gridView:
            String videoType = vtList.get(index).getVideotype();
            String class1 = vtList.get(index).getClass1();
            String flvid = vtList.get(index).getFlvid();
            String introduce = vtList.get(index).getIntroduce();
            String times = vtList.get(index).getTimes();
            String title = vtList.get(index).getTitle();
            String mid = vtList.get(index).getMid();
            videoActicityGo(videoType, class1, flvid, introduce, times, title, mid);
            break;
        // A finished download plays the local file in full-screen mode, unless edit mode is on, in
        // which case the tap does nothing. Any other download state goes to cacheViewClick, which
        // changes the download.
        case R.id.down_gridview:
            int isdown = Integer.valueOf(cacheData.get(index).get("isdown").toString());
            String vid = cacheData.get(index).get("vid").toString();
            // 已下载完成
            if (isdown == VideoDownService.SUCCESS_DOWN) {
                if (!edit_cbox.isChecked()) {
                    Intent mIntent = new Intent(VideoOf56Activity.this, PlayVideoFullActivity.class);
                    mIntent.putExtra("flvid", vid);
                    mIntent.putExtra("introduce", (String) cacheData.get(index).get("introduce"));
                    mIntent.putExtra("times", (String) cacheData.get(index).get("num"));
                    mIntent.putExtra("title", (String) cacheData.get(index).get("title"));
                    mIntent.putExtra("activity", "DownManage");
                    mIntent.putExtra("isCache", true);
                    mIntent.putExtra("videoPath", (String) cacheData.get(index).get("videoPath"));
                    startActivity(mIntent);
                }
            } else {
                cacheViewClick(isdown, vid);
            }
            break;
        case R.id.collect_gridview:
            // Edit mode turns taps off. Maps from the online fetch have class1 set to "", so those
            // entries always open the player.
            if (!edit_cbox.isChecked()) {
                // A kept show (class1 t, v or m) opens its list screen by mid, as the video cache does.
                String type = (String) collectData.get(index).get("class1");
                if ("t".equals(type) || "v".equals(type) || "m".equals(type)) {
                    videoActicityGo("2", type, null, null, null, (String) collectData.get(index).get("title"), (String) collectData.get(index).get("vid"));
                    break;
                }
                Intent mIntent1 = new Intent(VideoOf56Activity.this, PlayVideoFullActivity.class);
                mIntent1.putExtra("flvid", (String) collectData.get(index).get("vid"));
                mIntent1.putExtra("introduce", (String) collectData.get(index).get("introduce"));
                mIntent1.putExtra("times", (String) collectData.get(index).get("num"));
                mIntent1.putExtra("title", (String) collectData.get(index).get("title"));
                mIntent1.putExtra("activity", "DownManage");
                mIntent1.putExtra("videoPath", (String) collectData.get(index).get("videoPath"));
                startActivity(mIntent1);
            }
            break;
        default:
            break;
        }
    }

    // ///判断跳转////
    private void videoActicityGo(final String videoType, final String class1, final String flvid, final String introduce, final String times, final String title, final String mid) {
        Intent mIntent = null;
        // Items with videotype "2" open a list screen chosen by class1 "t", "v" or "m". All other
        // items go straight to the full-screen player.
        if ("2".equals(videoType)) {
            // Any other class1 under type "2" leaves mIntent null and falls back to the player.
            if ("t".equals(class1)) {
                mIntent = new Intent(VideoOf56Activity.this, TVListActivity.class);
            } else if ("v".equals(class1)) {
                mIntent = new Intent(VideoOf56Activity.this, VVListActivity.class);
            } else if ("m".equals(class1)) {
                mIntent = new Intent(VideoOf56Activity.this, MVListActivity.class);
            }
        }
        if (mIntent == null) {
            mIntent = new Intent(VideoOf56Activity.this, PlayVideoFullActivity.class);
        }
        // The same extras go to every target; values the caller passed as null are stored as null.
        mIntent.putExtra("mid", mid);
        mIntent.putExtra("flvid", flvid);
        mIntent.putExtra("introduce", introduce);
        mIntent.putExtra("times", times);
        mIntent.putExtra("title", title);
        startActivity(mIntent);
    }

    // 根据点击的一级分类顶部按钮出现二级分类菜单
    private void channelSelect(RadioButton rb) {
        if (rb != null) {
            ChannelBean chBean = (ChannelBean) rb.getTag();
            if (chBean != null) {
                String title = chBean.getTitle();
                final String id = chBean.getId();
                // Only these four channel titles show the sort bar straight away; for the rest it
                // stays hidden until the first tab is checked in cateListener.
                if (getString(R.string.yuanchuang).equals(title) || getString(R.string.zixuan).equals(title) || getString(R.string.yule).equals(title) || getString(R.string.gaoxiao).equals(title)) {
                    channel_sort_bar_rl.setVisibility(View.VISIBLE);
                } else {
                    channel_sort_bar_rl.setVisibility(View.GONE);
                }
                // Rebuilds the tabs from scratch. The first tab reuses the parent's id, so
                // choosing it loads the whole channel.
                cate_rg.removeAllViews();
                ChannelBean childBean = new ChannelBean();
                childBean.setId(id);
                childBean.setParent_id(id);
                childBean.setTitle(getString(R.string.cate_all));
                createRbtn(childBean, true);
                // 创建音乐MV的btton
                if ("51".equals(id)) {
                    for (int i = channelList.size() - 1; i >= 0; i--) {
                        if (id.equals(channelList.get(i).getParent_id()) && !"125".equals(channelList.get(i).getId())) {
                            ChannelBean childBean1 = channelList.get(i);
                            createRbtn(childBean1, false);
                        }
                    }
                } else {
                    for (int i = 0; i < channelList.size(); i++) {
                        if (id.equals(channelList.get(i).getParent_id())) {
                            ChannelBean childBean1 = channelList.get(i);
                            createRbtn(childBean1, false);
                        }
                    }
                }
            }
        }
    }

    /*** 创建二级菜单RadioButton ***/
    private void createRbtn(final ChannelBean childBean, boolean isAll) {
        // The new button is not checked; the tab shows a selection only after a user picks it. The
        // "all" tab gets 5 pixels of left padding instead of 15.
        final RadioButton childRB = new RadioButton(this);
        childRB.setGravity(Gravity.CENTER);
        childRB.setText(childBean.getTitle());
        if (isAll) {
            childRB.setPadding(5, 0, 15, 0);
        } else {
            childRB.setPadding(15, 0, 15, 0);
        }
        childRB.setButtonDrawable(android.R.color.transparent);
        childRB.setTextColor(Color.BLACK);
        childRB.setTextSize(20.0f);
        childRB.setTag(childBean);
        childRB.setOnFocusChangeListener(cateFocusChangeListener);
        childRB.setBackgroundResource(R.drawable.cache_collect_focus);
        cate_rg.addView(childRB);
    }

    @Override
    public void sendCBoxMsg(int arg, int msg, Object o) {
        Message mMsg = mHandler.obtainMessage();
        mMsg.what = msg;
        mMsg.arg1 = arg;
        mMsg.obj = o;
        mHandler.sendMessage(mMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back is always consumed here, so the activity is not closed by default; isExitOS decides
        // what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isExitOS();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }

    /** ********************Gallery Listener******************* */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
        // Only the position is stored here. Each selection queues its own delayed 32 message, and
        // each one reads the latest position, so fast scrolling only shows the final item.
        position = index;
        mHandler.sendEmptyMessageDelayed(32, 300);
    }

    // 视频下载回调
    @Override
    public void sendMsg(int arg, long extra, int msg, Object obj) {
        // Download progress and state events are passed to the service; exceptions are printed and
        // not rethrown, so one bad event does not stop the callback source.
        try {
            videoDownService.downListener(arg, extra, msg, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on a download by its current state, off the main thread: a waiting item is handed to
     * downHandler with code 129 and its vid; a running one is paused; a paused or failed one is
     * reloaded from the cache database and restarted with downSet.
     */
    private void cacheViewClick(final int isdown, final String vid) {
        imageAsyncTask = new ImageAsyncTask(this);
        imageAsyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
            @Override
            public Integer call(UserTask<Integer, Void, Integer> task, Integer... params) throws Exception {
                switch (isdown) {
                case VideoDownService.WAIT_DOWN:
                    DebugLog.i("cacheViewClick", "WAIT_DOWN");
                    downHandler.sendMessage(downHandler.obtainMessage(129, vid));
                    break;
                case VideoDownService.START_DOWN:
                    DebugLog.i("cacheViewClick", "START_DOWN");
                    instance.onPause();
                    break;
                case VideoDownService.PAUSE_DOWN:
                    DebugLog.i("cacheViewClick", "PAUSE_DOWN");
                    VideoBean videoBean = AppConfig.sqlCache.cacheDao.fetchVideoDown(vid);
                    instance.downSet(videoBean);
                    break;
                case VideoDownService.ERR_DOWN:
                    DebugLog.i("cacheViewClick", "ERR_DOWN");
                    VideoBean vBean = AppConfig.sqlCache.cacheDao.fetchVideoDown(vid);
                    instance.downSet(vBean);
                    break;
                default:
                    break;
                }
                return 0;
            }
        });
        imageAsyncTask.execute();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Edit mode sets the global flag the current grid's adapter reads to show delete boxes,
        // then posts 258 or 8194 so that grid redraws.
        switch (buttonView.getId()) {
        case R.id.edit_cbox:
            if (isChecked) {
                if (cache_rb.isChecked()) {
                    Global.DOWN_CBOX_VISIB = true;
                    mHandler.sendEmptyMessage(258);
                } else if (collect_rb.isChecked()) {
                    Global.CACHE_CBOX_VISIB = true;
                    mHandler.sendEmptyMessage(8194);
                }
            } else {
                if (cache_rb.isChecked()) {
                    Global.DOWN_CBOX_VISIB = false;
                    mHandler.sendEmptyMessage(258);
                } else if (collect_rb.isChecked()) {
                    Global.CACHE_CBOX_VISIB = false;
                    mHandler.sendEmptyMessage(8194);
                }
            }
            break;
        default:
            break;
        }
    }

    /* 排序弹出框 */
    private void channel_sort_view() {
        // The sort popup is rebuilt each time it opens and fixed at 220×60 pixels. The radio
        // button for the current order is checked before the listener is attached, so opening the
        // popup does not start a reload.
        View view = LayoutInflater.from(this).inflate(R.layout.channel_sort_bar, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(220, 60);
        Dialog sort_dailog = new Dialog(VideoOf56Activity.this, R.style.sort_dialog_style);
        sort_dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sort_dailog.setContentView(view, params);
        sort_dailog.setCanceledOnTouchOutside(true);

        sort_rg = (RadioGroup) view.findViewById(R.id.sort_rg);
        sort_0 = (RadioButton) view.findViewById(R.id.sort_0);
        sort_0.setOnFocusChangeListener(sortFocusChangeListener);
        sort_1 = (RadioButton) view.findViewById(R.id.sort_1);
        sort_1.setOnFocusChangeListener(sortFocusChangeListener);
        sort_2 = (RadioButton) view.findViewById(R.id.sort_2);
        sort_2.setOnFocusChangeListener(sortFocusChangeListener);
        if ("public_time".equals(order)) {
            sort_rg.check(R.id.sort_1);
        } else if ("times".equals(order)) {
            sort_rg.check(R.id.sort_0);
        } else {
            sort_rg.check(R.id.sort_2);
        }
        sort_rg.setOnCheckedChangeListener(VideoOf56Activity.this);
        channel_sort_btn.getLocationInWindow(location);

        int i = location[0] + channel_sort_btn.getWidth() / 2;
        // 48 pixels are added below the centre of the sort button to get the popup's vertical
        // anchor.
        int y = location[1] + channel_sort_btn.getHeight() / 2 + 48;

        Window mWindow = sort_dailog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        // Window offsets are measured from the screen centre. For example, display 1280×800 with
        // the button centre at y 120 gives y 168, lp.x = 640 − 130 = 510 and lp.y = −(400 − 168) =
        // −232, which is above centre.
        lp.x = (int) (Global.display_w / 2 - 110 - 20);
        lp.y = -(int) (Global.display_h / 2 - y);

        sort_dailog.onWindowAttributesChanged(lp);
        sort_dailog.show();
    }

    // 点击焦点图播放当前视频
    @Override
    public void onItemClick() {
        // Called by the gallery when the shown focus item is tapped; it uses the index from the
        // last message 32.
        final String videoType = foustList.get(itemId).getVideotype();
        final String class1 = foustList.get(itemId).getClass1();
        final String flvid = foustList.get(itemId).getFlvid();
        final String introduce = foustList.get(itemId).getIntroduce();
        final String times = foustList.get(itemId).getTimes();
        final String title = foustList.get(itemId).getTitle();
        final String mid = foustList.get(itemId).getMid();
        videoActicityGo(videoType, class1, flvid, introduce, times, title, mid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver at the end of onCreate.
        unregisterReceiver(loginAndLogoutEventReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        search_et.clearFocus();
        DebugLog.i("DisplayMetrics", "onResume");
    }

    /**
     * The three loaders run on separate tasks, and each result reaches the screen through its own
     * message, so the order they finish in does not matter.
     */
    private void initData() {
        // //获取动态模块//
        initChannelData();
        // //图片顶部广告//
        initFousData();
        // 初始化推荐数据
        initTabData();
    }

    // 检查更新
    private void checkVersion() {
        // Skipped while an update is already running. onPostExecute unboxes the result as a
        // Boolean and offers to start UpdateService when it is true.
        if (!isUpdating) {
            DebugLog.i("AppConfig.getApkVersion()", AppConfig.getApkVersion());
            AsyncTask asyncTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object... params) {
                    return UpdateAPI.checkVersion(AppConfig.getApkVersion(), VideoOf56Activity.this);
                }

                @Override
                protected void onPostExecute(Object o) {
                    boolean hasNewVersion = (Boolean) o;
                    if (hasNewVersion) {
                        new AlertDialog.Builder(VideoOf56Activity.this).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent updateIntent = new Intent(VideoOf56Activity.this, UpdateService.class);
                                startService(updateIntent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.").create().show();
                    }
                }
            };

            asyncTask.execute();
        }
    }

    /**
     * Login and logout change where collected videos come from, so the collect list reloads, but
     * only while its grid is on screen.
     */
    private class LoginAndLogoutEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.i("LoginAndLogoutEventReceiver", intent.getAction());
            if (collect_gridview.isShown()) {
                initCollectData();
            }
        }
    }

    // 删除网络收藏
    private class DeleteOnlineUserFavAsyncTask extends android.os.AsyncTask<Void, Void, AsyncTaskData> {
        private UserBean user;
        private String vid;

        private DeleteOnlineUserFavAsyncTask(UserBean user, String vid) {
            this.user = user;
            this.vid = vid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(AsyncTaskData asyncTaskData) {
            super.onPostExecute(asyncTaskData);
            dismissProgress();
            new FetchOnlineUserFavAsyncTask(user.getUserid()).execute();
        }

        @Override
        protected AsyncTaskData doInBackground(Void... params) {
            ResultData resultData = UserDBService.deleteOnlineFav(VideoOf56Activity.this, vid, user.getUserid());
            if (resultData != null && resultData.statusCode == 200) {
            }
            return null;
        }
    };

    /**
     * Downloads the user's online favourites and turns each into the same map shape the local
     * collect list uses. Success is marked by code 13; in that case onPostExecute replaces
     * collectData and drops cacheData.
     */
    public class FetchOnlineUserFavAsyncTask extends android.os.AsyncTask<Void, Void, AsyncTaskData> {

        // 用户userId
        private String userId;

        public FetchOnlineUserFavAsyncTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(AsyncTaskData asyncTaskData) {
            super.onPostExecute(asyncTaskData);
            dismissProgress();

            // Any other code leaves the current list and grid as they were.
            if (asyncTaskData.code == 13) {
                if (cacheData != null) {
                    cacheData.clear();
                }
                cacheData = null;
                collectData = (List<Map<String, Object>>) asyncTaskData.data;
                if (collectData != null && collectData.size() >= 0) {
                    mHandler.sendEmptyMessage(8192);
                }
            }
        }

        @Override
        protected AsyncTaskData doInBackground(Void... params) {
            AsyncTaskData rt = new AsyncTaskData();

            DebugLog.i("User_Fav", "Start to fetch online user fav.");

            try {
                // The user id is URL-encoded before it goes into the query string; timeouts are 15
                // s for connect and read.
                final String url = String.format("http://fav.56.com/api/m_get_fav.php?uid=%s&dy=c", URLEncoder.encode(this.userId, "utf-8"));
                final ResultData resultData = NetworkUtilOf56.doGetCode(VideoOf56Activity.this, url, 15000, 15000, false);
                if (resultData.statusCode == 200) {
                    final JSONObject res = new JSONObject(resultData.data);
                    final JSONArray data = res.getJSONArray("data");
                    List<Map<String, Object>> collectData = new ArrayList<Map<String, Object>>(data.length());
                    for (int i = 0; i < data.length(); i++) {
                        final JSONObject fav = data.getJSONObject(i);
                        final JSONObject js = fav.getJSONObject("movieInfo");
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("ischeck", false);
                        map.put("tag", i);
                        map.put("vid", js.optString("flvid"));
                        map.put("class1", "");
                        map.put("introduce", js.optString("introduce"));
                        map.put("title", js.optString("title"));
                        map.put("user", this.userId);

                        String mpic = js.optString("mpic");
                        map.put("imgUrl", mpic);

                        // The file name is the hash of the image URL, so the same picture always
                        // gets the same name.
                        String eTag = "" + mpic.hashCode();
                        map.put("fileName", eTag);

                        js.optString("insert_time");
                        // collTime is read as seconds and stored in milliseconds, for example 90
                        // becomes "90000".
                        String insertTime = Long.toString(fav.getLong("collTime") * 1000L);
                        map.put("play_time", insertTime);

                        map.put("num", js.optString("times"));
                        collectData.add(map);
                    }
                    // A non-200 status or any exception leaves rt without code 13, so
                    // onPostExecute makes no changes.
                    rt.code = 13;
                    rt.data = collectData;
                    DebugLog.i("User_Fav", "succesffully upload user local fav.");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rt;
        }
    }

    // 上传本地收藏
    private class UploadLocalFavAsyncTask extends AsyncTask<Void, Void, AsyncTaskData> {
        private String userId;

        private UploadLocalFavAsyncTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(AsyncTaskData asyncTaskData) {
            super.onPostExecute(asyncTaskData);
            dismissProgress();

            if ("1".equals(asyncTaskData.data)) {
                Toast.makeText(VideoOf56Activity.this, "本地收藏已经成功上传！", Toast.LENGTH_SHORT).show();
            }
            // marked as upload locked
            settings.edit().putBoolean("local_fav_uploaded", true).commit();
            new FetchOnlineUserFavAsyncTask(userId).execute();
        }

        @Override
        protected AsyncTaskData doInBackground(Void... params) {
            DebugLog.i("User_Fav", "Start to upload user local fav.");
            AsyncTaskData rt = new AsyncTaskData();

            // 收藏数据获取
            final List<Map<String, Object>> favData = videoCollectService.getCollectData();
            if (favData != null) {
                List<VideoBean> videoBeans = new ArrayList<VideoBean>(favData.size());
                for (Map<String, Object> stringObjectMap : favData) {
                    VideoBean vb = new VideoBean();
                    vb.setVid((String) stringObjectMap.get("vid"));
                    vb.setInsert_time((String) stringObjectMap.get("play_time"));
                    videoBeans.add(vb);
                }
                ResultData resultData = UserDBService.addOnlineFavs(VideoOf56Activity.this, videoBeans, userId, false);
                if (resultData != null && resultData.statusCode == 200) {
                    rt.code = 13;
                    rt.data = resultData.data;
                    DebugLog.i("User_Fav", "Successfully upload user local fav.");
                }
            }
            return rt;
        }
    }

    /**
     * Views of the storage bar, filled by RoboGuice injection rather than findViewById.
     * llStorageBlock may be missing from the layout.
     */
    @Nullable
    @InjectView(R.id.llStorageBlock)
    private LinearLayout llStorageBlock;
    @InjectView(R.id.pbStorage)
    private ProgressBar pbStorage;
    @InjectView(R.id.tvTotalSize)
    private TextView tvTotalSize;
    @InjectView(R.id.tvOther)
    private TextView tvOther;
    @InjectView(R.id.tvVideo)
    private TextView tvVideo;
    @InjectView(R.id.tvRest)
    private TextView tvRest;

    /**
     * Measures external storage in whole megabytes off the main thread. It returns [total, used,
     * cached video] or code −1 when no card is mounted; onPostExecute draws this on the progress
     * bar and labels.
     */
    private class ShowStorageAsyncTask extends AsyncTask<Void, Void, AsyncTaskData> {

        @Override
        protected AsyncTaskData doInBackground(Void... params) {
            final AsyncTaskData data = new AsyncTaskData();

            final boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                final File pathFile = Environment.getExternalStorageDirectory();
                final StatFs statfs = new StatFs(pathFile.getPath());

                // 获取SDCard上BLOCK总数
                final long nTotalBlocks = statfs.getBlockCount();

                // 获取SDCard上每个block的SIZE
                final long nBlocSize = statfs.getBlockSize();

                // 获取可供程序使用的Block的数量
                final long nAvailaBlock = statfs.getAvailableBlocks();

                // 获取剩下的所有Block的数量(包括预留的一般程序无法使用的块)
                final long freeBlocks = statfs.getFreeBlocks();

                // 计算SDCard 总容量大小MB
                final long nSDTotalSize = (nTotalBlocks * nBlocSize) / 1024L / 1024L;

                // 计算 SDCard 剩余大小MB
                final long nSDFreeSize = (nAvailaBlock * nBlocSize) / 1024L / 1024L;
                long videoSize = 0;
                final File video = new File(Global.VIDEO_PATH);
                final File[] files = video.listFiles();
                // Only plain files directly in VIDEO_PATH are counted; subfolders are not
                // included.
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            videoSize += file.length();
                        }
                    }
                }
                videoSize = videoSize / 1024L / 1024L;
                // Used space is total minus free space available to the app, so blocks reserved by
                // the system count as used.
                data.data = new Integer[] { (int) nSDTotalSize, (int) nSDTotalSize - (int) nSDFreeSize, (int) videoSize };

            } else {
                data.code = -1;
            }
            return data;
        }

        @Override
        protected void onPostExecute(AsyncTaskData asyncTaskData) {
            super.onPostExecute(asyncTaskData);
            // Without external storage the bar is empty and the labels keep their earlier text.
            if (asyncTaskData.code == -1) {
                pbStorage.setMax(100);
                pbStorage.setProgress(0);
                pbStorage.setSecondaryProgress(0);
            } else {
                Integer[] arr = (Integer[]) asyncTaskData.data;
                final int total = arr[0];
                // Primary progress is the non-video share and secondary progress is all used
                // space, so the gap between them is the cached video. For example, total 8000,
                // used 5000 and video 1200 give primary 3800, secondary 5000, and 3000 MB free.
                final int other = arr[1] - arr[2];
                final int video = arr[2];
                DebugLog.i("LeftSpace", total + ", " + arr[1] + ", " + arr[2]);
                pbStorage.setMax(total);
                pbStorage.setSecondaryProgress(arr[1]);
                pbStorage.setProgress(other);
                tvTotalSize.setText("总容量：" + MiscUtil.humanReadableByteCount(total * 1024 * 1024L, true));
                tvOther.setText("其他：" + MiscUtil.humanReadableByteCount(other * 1024 * 1024L, true));
                tvVideo.setText("缓存视频：" + MiscUtil.humanReadableByteCount(video * 1024 * 1024L, true));
                tvRest.setText("剩余空间：" + MiscUtil.humanReadableByteCount((arr[0] - arr[1]) * 1024 * 1024L, true));
            }
        }
    }
}
