/*
 * Shows the search results for a keyword as a paged grid, next to a list that switches between hot
 * keywords and the locally stored search history. onCreate puts the required "search_et" extra in
 * the search box, wires the views, then starts one fresh FetchVideoAsyncTask and one
 * FetchHotKeywordsAsyncTask. The search button, the Enter key and keyword taps start fresh video
 * tasks, while pulling up the grid starts one that appends the next page. Each video task sets
 * isSearching when it is built and clears it in onPostExecute, and fills channelVdList, the list
 * the grid adapter was given. Tapping a grid item opens a list or a player activity chosen from
 * that item's type fields.
 */
package com.lorrerex.android.pad.client;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavan.android.utils.network.ResultData;
import com.lorsavan.android.utils.system.DebugLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lorrerex.android.pad.adapter.SearchGridViewAdapter;
import com.lorrerex.android.pad.bean.AsyncTaskData;
import com.lorrerex.android.pad.bean.ChannelDataBean;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.cache.CacheDao;
import com.lorrerex.android.pad.cache.SqlCacheManager;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.util.MiscUtil;
import com.lorrerex.android.pad.util.NetworkUtilOf56;
import com.lorrerex.android.pad.view.ToastOf56;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.search_video)
public class Search extends BaseActivity {
    /**
     * Local cache that the history tab reads keywords from and that every video fetch writes its
     * keyword to; set in onCreate from the SqlCacheManager singleton when still null.
     */
    private CacheDao cacheDao;
    @InjectView(R.id.gridview)
    private PullToRefreshGridView gridView;
    @InjectView(R.id.no_data_title_2)
    private TextView no_data_title_2;
    @InjectView(R.id.search_gridview_rl)
    private View search_gridview_rl;
    @InjectView(R.id.search_no_data)
    private RelativeLayout search_no_data;
    /**
     * Required extra; onCreate copies it into the search box, so the first fresh search uses it.
     */
    @InjectExtra(optional = false, value = "search_et")
    private String keyWord = null;
    /**
     * Created once in onCreate and handed to SearchGridViewAdapter, then only changed in place
     * (cleared on a fresh search, appended on a pull-up) and read by position in onItemClick.
     */
    private List<ChannelVdBean> channelVdList;
    private SearchGridViewAdapter gridAdapter;
    @InjectView(R.id.btnSearchHistroy)
    private RadioButton btnSearchHistroy;
    @InjectView(R.id.btnHotKeyword)
    private RadioButton btnHotKeyword;
    @InjectView(R.id.lvKeywords)
    private ListView lvKeywords;
    @InjectView(R.id.rgTabGroup)
    private RadioGroup rgTabGroup;
    @InjectView(R.id.tvKeyword)
    private TextView tvKeyword;
    @InjectView(R.id.tvKeyword2)
    private TextView tvKeyword2;
    @InjectView(R.id.llLabel)
    private View llLabel;
    @InjectView(R.id.vBottomRed)
    private View vBottomRed;
    private Handler handler;
    private InputMethodManager imm;
    /**
     * Backing list of KeywordAdapter, holding either the hot keywords or the history; its contents
     * are replaced with clear and addAll and then notifyDataSetChanged is called.
     */
    private List<String> keywordsForDisplay = new ArrayList<String>(20);
    /**
     * Null until FetchHotKeywordsAsyncTask succeeds; while null, switchKeywordTab(0) shows an
     * empty list.
     */
    private List<String> hotKeywords;
    private KeywordAdapter keywordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (cacheDao == null) cacheDao = SqlCacheManager.getInstance().cacheDao;
        channelVdList = new ArrayList<ChannelVdBean>();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DebugLog.i("Screen DPI", "densityDpi:" + dm.densityDpi + ", density:" + dm.density + ", w*h:" + dm.widthPixels + ", " + dm.heightPixels);
        handler = new Handler();
        title_tv = (TextView) findViewById(R.id.title_tv);
        // Enter in the search box is handled by searchListener, declared at the end of the class.
        search_et.setOnKeyListener(searchListener);
        play_recode = (Button) findViewById(R.id.play_recode);
        play_recode.setOnClickListener(this);
        gridAdapter = new SearchGridViewAdapter(this, channelVdList);
        gridView.setAdapter(gridAdapter);// 为gridView设置适配器
        DebugLog.i("onCreate", "gridview");
        gridView.setOnItemClickListener(this);// 实现item点击监听器
        // A pull-up builds a task with firstTime false, so it asks for the page after the videos
        // already loaded and appends it.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                new FetchVideoAsyncTask(false).execute();
            }
        });
        search_et.setText(keyWord);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a box holding only spaces shows the prompt and
                // starts no search.
                if (search_et.getText().toString().trim().equals("")) {
                    Toast.makeText(Search.this, "请您输入搜索关键字", Toast.LENGTH_SHORT).show();
                } else {
                    new FetchVideoAsyncTask(true).execute();
                    // After the search starts, focus leaves the box and the soft keyboard is
                    // hidden.
                    search_et.clearFocus();
                    imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
                }
            }
        });

        keywordAdapter = new KeywordAdapter();
        lvKeywords.setAdapter(keywordAdapter);

        rgTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The red underline slides by the horizontal distance between the two tab buttons'
                // window positions; with history at x=100 and hot at x=260 it moves 0→160 px
                // toward hot and 160→0 back, and setFillAfter keeps it at the end of each slide.
                int[] pos1 = new int[2];
                btnSearchHistroy.getLocationInWindow(pos1);
                int[] pos2 = new int[2];
                btnHotKeyword.getLocationInWindow(pos2);
                if (checkedId == R.id.btnHotKeyword) {
                    TranslateAnimation anim = new TranslateAnimation(0, pos2[0] - pos1[0], 0, 0);
                    anim.setDuration(300);
                    anim.setFillAfter(true);
                    vBottomRed.startAnimation(anim);
                    switchKeywordTab(0);
                } else {
                    TranslateAnimation anim = new TranslateAnimation(pos2[0] - pos1[0], 0, 0, 0);
                    anim.setDuration(300);
                    anim.setFillAfter(true);
                    vBottomRed.startAnimation(anim);
                    switchKeywordTab(-1);
                }
            }
        });
        lvKeywords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isSearching blocks keyword taps while a video task is running; a tap puts the
                // keyword in the box and uses performClick, so the button's blank check and
                // keyboard hiding run as well.
                if (!isSearching) {
                    // 点击热门搜索关键字
                    String keyword = keywordsForDisplay.get(position);
                    search_et.setText(keyword);
                    search_btn.performClick();
                } else
                    ToastOf56.showToast(Search.this, "正在搜索，请稍后. . .");
            }
        });
        initLogoAndSearchEvent();
        // 刚刚进入本界面，先进行一次搜索
        new FetchVideoAsyncTask(true).execute();
        // 获取热门搜索关键字
        new FetchHotKeywordsAsyncTask().execute();
    }

    /**
     * @param type 如果为0，表示热门标签；否则，为搜索标签
     */
    private void switchKeywordTab(int type) {
        // Both branches replace the list contents and scroll to the top; the history branch asks
        // cacheDao for 10 keywords synchronously, on the thread that calls it.
        if (type == 0) {
            keywordsForDisplay.clear();
            if (hotKeywords != null) keywordsForDisplay.addAll(hotKeywords);
            keywordAdapter.notifyDataSetChanged();
            lvKeywords.setSelection(0);
        } else {
            List<String> hlist = cacheDao.getSearchHistoryKeywords(10);
            keywordsForDisplay.clear();
            keywordsForDisplay.addAll(hlist);
            keywordAdapter.notifyDataSetChanged();
            lvKeywords.setSelection(0);
        }

    }

    /**
     * Only grid taps are handled here, after the base handling. Videotype "2" with class1 "t", "v"
     * or "m" opens TVListActivity, VVListActivity or MVListActivity with mid and title; every
     * other item, such as videotype "2" with class1 "x", opens PlayVideoFullActivity with flvid,
     * introduce, times and title.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        switch (parent.getId()) {
            case R.id.gridview:// 如果选择了gridview 中的项目
                if ("2".equals(channelVdList.get(position).getVideotype()) && "t".equals(channelVdList.get(position).getClass1())) {
                    Intent mIntent = new Intent(this, TVListActivity.class);
                    mIntent.putExtra("mid", channelVdList.get(position).getMid());
                    mIntent.putExtra("title", channelVdList.get(position).getTitle());
                    startActivity(mIntent);
                    return;
                }
                if ("2".equals(channelVdList.get(position).getVideotype()) && "v".equals(channelVdList.get(position).getClass1())) {
                    Intent mIntent = new Intent(this, VVListActivity.class);
                    mIntent.putExtra("mid", channelVdList.get(position).getMid());
                    mIntent.putExtra("title", channelVdList.get(position).getTitle());
                    startActivity(mIntent);
                    return;// 的vv列表视频
                }
                if ("2".equals(channelVdList.get(position).getVideotype()) && "m".equals(channelVdList.get(position).getClass1())) {
                    Intent mIntent = new Intent(this, MVListActivity.class);
                    mIntent.putExtra("mid", channelVdList.get(position).getMid());
                    mIntent.putExtra("title", channelVdList.get(position).getTitle());
                    startActivity(mIntent);
                    return;// 的MV列表视频
                }
                Intent mIntent = new Intent(this, PlayVideoFullActivity.class);
                mIntent.putExtra("flvid", channelVdList.get(position).getFlvid());
                mIntent.putExtra("introduce", channelVdList.get(position).getIntroduce());
                mIntent.putExtra("times", channelVdList.get(position).getTimes());
                mIntent.putExtra("title", channelVdList.get(position).getTitle());
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads keywordsForDisplay on every call, so after that list changes notifyDataSetChanged
     * alone refreshes the rows.
     */
    private class KeywordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return keywordsForDisplay.size();
        }

        @Override
        public Object getItem(int position) {
            return keywordsForDisplay.get(position);
        }

        /**
         * Every row reports id 0; the click listener uses the position instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's TextView is kept as the view's tag, so recycled rows skip findViewById.
            View view = convertView;
            TextView b;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.keyword_layout, null);
                b = (TextView) ((view.findViewById(R.id.btnKeyword)));
                view.setTag(b);
            } else {
                b = (TextView) view.getTag();
            }
            b.setText(keywordsForDisplay.get(position));
            return view;
        }
    }

    /**
     * firstTime true means a fresh search: progress shown, offset 0, list replaced, pull-up mode
     * set. False means the next page is fetched and appended.
     */
    private class FetchVideoAsyncTask extends AsyncTask<Void, Void, AsyncTaskData> {
        private boolean firstTime;
        private String searchKW;

        private FetchVideoAsyncTask(boolean firstTime) {
            this.firstTime = firstTime;
            // isSearching is set here, when the task is created and before execute runs, so
            // keyword taps are blocked at once.
            isSearching = true;
        }

        @Override
        protected AsyncTaskData doInBackground(Void... params) {
            // A fresh search starts at offset 0; its results replace the earlier ones in
            // onPostExecute, on the UI thread. A pull-up fetch keeps them and appends.
            String keyword = "";
            try {
                // UTF-8 is always supported in Java, so the keyword stays "" only if that call
                // throws anyway.
                keyword = URLEncoder.encode(searchKW, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The start offset is the number of videos already loaded, so each pull-up asks for
            // the next page of 20. After two full pages it requests start=40, and a fresh search
            // starts at 0.
            String url = String.format("http://m.56.com/api/api.pad.php?type=6&keyword=%s&start=%s&num=20&key=YOUR_API_KEY", keyword, firstTime || channelVdList == null ? 0 : channelVdList.size());
            // onPostExecute treats a null result like a result with zero videos.
            ChannelDataBean channelVdData = HomeService.getChannelVdData(url, false, Search.this);
            AsyncTaskData rt = new AsyncTaskData();
            rt.data = channelVdData;
            // Every fetch, pull-up pages included, writes the keyword to history from the
            // background thread.
            cacheDao.insertSearchHistoryKeyword(searchKW);
            return rt;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The keyword is read here, on the UI thread, for the request and the history.
            searchKW = search_et.getText().toString();
            gridAdapter.setSearchKW(searchKW);
            // Only a fresh search shows the progress and hides the keyword label; a pull-up shows
            // neither change.
            if (firstTime) {
                showProgress();
                llLabel.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onPostExecute(AsyncTaskData asyncTask) {
            super.onPostExecute(asyncTask);
            // These resets run whatever the outcome, so the searching flag, progress and pull
            // indicator are cleared even on empty results.
            isSearching = false;
            dismissProgress();
            llLabel.setVisibility(View.VISIBLE);
            gridView.onRefreshComplete();
            ChannelDataBean channelVdData = (ChannelDataBean) asyncTask.data;
            // The label reads the box again and cuts it to 15 characters plus "...": a
            // 20-character keyword shows its first 15 and then "...".
            String keyword = search_et.getText().toString();
            if (keyword.length() > 15) keyword = keyword.substring(0, 15) + "...";
            // 视频个数不为0
            if (channelVdData != null && channelVdData.getNum() != 0) {
                tvKeyword.setText(keyword);
                tvKeyword2.setText(String.format("相关视频%s个", channelVdData.getNum()));
                search_no_data.setVisibility(View.GONE);
                search_gridview_rl.setVisibility(View.VISIBLE);
                List<ChannelVdBean> data = channelVdData.getData();
                // A page of 20 or more means more may follow, and a fresh search switches the grid
                // to pull-up mode; fewer than 20, for example 13, turns pulling off and shows the
                // no-more-videos toast, even on the first search.
                if (data != null && data.size() >= 20) {
                    if (firstTime) gridView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                } else {
                    gridView.setPullToRefreshEnabled(false);
                    Toast.makeText(Search.this, "没有更多的视频了。 ", Toast.LENGTH_LONG).show();
                }
                if (firstTime) channelVdList.clear();
                channelVdList.addAll(data);
                gridAdapter.notifyDataSetChanged();
                // A fresh search scrolls the grid back to the top, posted with a 300 ms delay
                // after the adapter is notified.
                if (firstTime) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridView.getRefreshableView().setSelection(0);
                        }
                    }, 300);
                }
            } else {// 视频个数为0
                // With zero or null results the no-data panel shows the keyword in quotes and
                // hides the grid; channelVdList keeps its earlier contents.
                search_no_data.setVisibility(View.VISIBLE);
                no_data_title_2.setText("\"" + keyword + "" + "\"");
                search_gridview_rl.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 获取热门搜索关键字
     */
    private class FetchHotKeywordsAsyncTask extends AsyncTask<Void, Void, AsyncTaskData> {

        @Override
        protected AsyncTaskData doInBackground(Void... params) {
            AsyncTaskData data = new AsyncTaskData();
            MiscUtil.prepareHotSearchKeywords(getWoleApplication());
            if (!getWoleApplication().hotSearchHistoryKeywords.isEmpty()) {
                data.code = 2;
                data.data = getWoleApplication().hotSearchHistoryKeywords;
            }
            else {
                try {
                    ResultData resultData = NetworkUtilOf56.doGetCode(Search.this, "http://m.56.com/api/api.pad.php?type=5&key=YOUR_API_KEY", 10000, 10000, false);
                    List<String> kws = new ArrayList<String>(20);
                    // A status other than 200 and an IOException both give the network-error code;
                    // a malformed JSON body gives the unknown-error code.
                    if (resultData.statusCode == 200) {
                        JSONArray data1 = new JSONObject(resultData.data).getJSONArray("data");
                        for (int i = 0; i < data1.length(); i++) {
                            kws.add(data1.getJSONObject(i).getString("keyword"));
                        }
                        data.code = 2;
                        data.data = kws;
                    } else
                        data.code = AsyncTaskData.CODE_NETWORK_ERROR;
                } catch (IOException e) {
                    e.printStackTrace();
                    data.code = AsyncTaskData.CODE_NETWORK_ERROR;
                } catch (JSONException e) {
                    e.printStackTrace();
                    data.code = AsyncTaskData.CODE_UNKNOW_ERROR;
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(AsyncTaskData asyncTaskData) {
            super.onPostExecute(asyncTaskData);
            // Each error code shows its own toast; on success hotKeywords is stored and the list
            // is filled when the hot tab is checked.
            if (asyncTaskData.code == AsyncTaskData.CODE_NETWORK_ERROR) Toast.makeText(Search.this, "获取热门搜索，网络异常，请稍候再试！", Toast.LENGTH_LONG).show();
            else if (asyncTaskData.code == AsyncTaskData.CODE_UNKNOW_ERROR) Toast.makeText(Search.this, "获取热门搜索，位置错误！", Toast.LENGTH_LONG).show();
            else {
                hotKeywords = (List) asyncTaskData.data;
                if (rgTabGroup.getCheckedRadioButtonId() == R.id.btnHotKeyword) {
                    keywordsForDisplay.clear();
                    keywordsForDisplay.addAll(hotKeywords);
                    keywordAdapter.notifyDataSetChanged();
                    lvKeywords.setSelection(0);
                }
            }
            // This runs for every result code and fills the list of the checked tab.
            switchKeywordTab(rgTabGroup.getCheckedRadioButtonId() == R.id.btnHotKeyword ? 0 : -1);
        }

    }

    /**
     * Set by each FetchVideoAsyncTask constructor and cleared in its onPostExecute; only the
     * keyword list's click listener reads it.
     */
    boolean isSearching = false;
    View.OnKeyListener searchListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-up of Enter is acted on, so one press starts one search and not one for
            // key-down and one for key-up.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                // Enter (its key-up) starts a fresh search for any non-empty text, untrimmed, so
                // spaces alone still search. Returning false leaves the key event unconsumed.
                if (!"".equals(search_et.getText().toString())) {
                    new FetchVideoAsyncTask(true).execute();
                }
            }
            return false;
        }
    };


}
