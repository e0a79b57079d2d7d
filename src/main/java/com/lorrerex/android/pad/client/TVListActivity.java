/*
 * Shows one TV series' detail page. It reads a show id and title from the launching intent, then
 * fetches the show's details and a list of related shows on worker tasks. Those workers post
 * numbered messages to mHandler, which fills the views on the UI thread. Episodes are grouped
 * under radio buttons of up to 36 each; checking one rebuilds mapList and the episode grid. A tap
 * on a grid cell either opens full-screen playback with the whole episode list or stores that
 * episode and starts a download, depending on the play/download choice, while a tap on a related
 * show reloads this screen for that show.
 */
package com.lorrerex.android.pad.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrerex.android.pad.adapter.NumAdapter;
import com.lorrerex.android.pad.adapter.PlayVdListAdapter;
import com.lorrerex.android.pad.bean.ChannelDataBean;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.bean.Multi_lnameBean;
import com.lorrerex.android.pad.bean.NumRbTag;
import com.lorrerex.android.pad.bean.SimpleVVideoBean;
import com.lorrerex.android.pad.bean.TVListBean;
import com.lorrerex.android.pad.bean.VideoTitleBean;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.util.DateUtil;
import com.lorrerex.android.pad.util.MiscUtil;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.util.UserTask;
import com.lorrerex.android.pad.view.NoScrollGridView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVListActivity extends BaseActivity {
	private static final Handler handler = new Handler();
	private View view;
	private ListView listView = null;
	private PlayVdListAdapter listAdapter = null;
	private NumAdapter numAdapter;
	private Button collect_btn;// 收藏按钮
	private Button tv_anim_btn;
	private ImageView tv_image;// 缩略图
	private TextView tv_title, actors, director, tname, zname, lname, fresh_time, tv_introduce;
	private RadioGroup tv_num_rg, choose_rg;
	private RadioButton choose_1_rb, choose_2_rb;
	private NoScrollGridView num_gv;
	private String title = null;
	private StringBuilder actors_str = null, director_str = null, tname_str = null, zname_str = null, lname_str = null;
	/**
	 * Scratch buffer that setCateAnim reuses for both getLocationInWindow readings.
	 */
	private int[] location = new int[2];
	/**
	 * c_x holds the slider's current x offset, so each animation starts where the previous one
	 * ended.
	 */
	private int c_x = 0, c_y = 0, to_c_x = 0, to_c_y = 0;
	private List<ChannelVdBean> channelVdList = null;
	private ChannelDataBean channelDataBean = null;
	/**
	 * Set only by onCheckedChanged, and stays 0 (play) until the download button is checked.
	 */
	private int choose = 0;// 集号选择 0--播放；1--下载
	private TranslateAnimation tranAction;
	/**
	 * Rows for the episode range now shown in num_gv, one map per episode with keys flvid,
	 * introduce, times, vtitle, isdown and title; onItemClick indexes it by grid position.
	 */
	List<Map<String, Object>> mapList;
	/**
	 * Full episode list of the current show, taken from the details in message 5; null until that
	 * message is handled.
	 */
	private List<VideoTitleBean> vtList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_video);

		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		search_et.setOnKeyListener(keyListener);
		play_recode = (Button) findViewById(R.id.play_recode);
		play_recode.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		actors = (TextView) findViewById(R.id.actors);
		director = (TextView) findViewById(R.id.director);
		tname = (TextView) findViewById(R.id.tname);
		zname = (TextView) findViewById(R.id.zname);
		lname = (TextView) findViewById(R.id.lname);
		fresh_time = (TextView) findViewById(R.id.fresh_time);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_image = (ImageView) findViewById(R.id.tv_image);
		tv_num_rg = (RadioGroup) findViewById(R.id.tv_num_rg);
		num_gv = (NoScrollGridView) findViewById(R.id.num_gv);
		num_gv.setHaveScrollbar(false);
		num_gv.setOnItemClickListener(this);
		/* 选集 */
		choose_rg = (RadioGroup) findViewById(R.id.choose_rg);
		choose_rg.setOnCheckedChangeListener(this);
		choose_1_rb = (RadioButton) findViewById(R.id.choose_1_rb);
		choose_1_rb.setOnFocusChangeListener(chooseFocusChangeListener);
		choose_2_rb = (RadioButton) findViewById(R.id.choose_2_rb);
		choose_2_rb.setOnFocusChangeListener(chooseFocusChangeListener);

		collect_btn = (Button) findViewById(R.id.collect_btn);
		collect_btn.setOnClickListener(this);

		tv_anim_btn = (Button) findViewById(R.id.tv_anim_btn);
		/* 楼下列表 */
		listView = (ListView) findViewById(R.id.some_videos_list);
		listView.setOnItemClickListener(this);

		// initData runs after every view is found, because the handler messages it triggers write
		// into those views.
		initLogoAndSearchEvent();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initData() {
		// onItemClick rewrites these extras on this same intent and calls initData again to load
		// another show.
		intent = getIntent();
		mid = intent.getStringExtra("mid");
		title = intent.getStringExtra("title");
		// Both loads run as separate background tasks, so their results can arrive in either
		// order; each posts its own message.
		initChannelData();
		initRelateVideos();
	}

	private void goDown() {
		// A download starts only when a show id, fetched details and a chosen episode id are all
		// present; otherwise message 65 goes to downHandler instead.
		if (mid != null && vdBean != null) {
			if (flvid == null) {
				downHandler.sendEmptyMessage(65);
			} else {
				downVideo();
			}
		} else {
			downHandler.sendEmptyMessage(65);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.collect_btn:
			// The favourite button caches the current video under the type "t".
			videoCache("t");
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only choose_rg is registered with this listener; the range buttons in tv_num_rg use
		// checkListener instead.
		switch (checkedId) {
		case R.id.choose_1_rb:
			if (choose_1_rb.isChecked()) {
				choose = 0;
			}
			break;
		case R.id.choose_2_rb:
			if (choose_2_rb.isChecked()) {
				choose = 1;
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.some_videos_list:
			// Reloads in place instead of starting a new activity, so the page switches to the
			// related show.
			intent.putExtra("mid", channelVdList.get(position).getMid());
			intent.putExtra("title", channelVdList.get(position).getTitle());
			initData();
			break;
		case R.id.num_gv:
			// The position indexes mapList, which holds only the visible range, so position 0 in
			// the 37-72 range is episode 37.
			String flvid = (String) mapList.get(position).get("flvid");
			if (choose == 0) {
				Intent mIntent = new Intent(this, PlayVideoFullActivity.class);
				mIntent.putExtra("flvid", flvid);
				mIntent.putExtra("introduce", (String) mapList.get(position).get("introduce"));
				mIntent.putExtra("times", (String) mapList.get(position).get("times"));
				mIntent.putExtra("title", (String) mapList.get(position).get("vtitle"));
				mIntent.putExtra("video_type", 2);
				// The player receives every episode of the show, not only the visible range, plus
				// the tapped episode's index in that list.
				List<SimpleVVideoBean> beans = new ArrayList<SimpleVVideoBean>(vtList.size());
				for (VideoTitleBean videoTitleBean : vtList) {
					beans.add(videoTitleBean.getVideo().toSimpleVVideoBean());
				}
				mIntent.putExtra("vlist", new TVListBean(beans));
				mIntent.putExtra("current_index", findVideoIndex(flvid));
				startActivity(mIntent);
			} else if (choose == 1) {
				((TextView) view).setTextColor(Color.RED);
				// The episode id, duration and intro are kept on fields, because goDown and the
				// download read them from there.
				this.flvid = flvid;
				this.times = (String) mapList.get(position).get("times");
				this.introduce = (String) mapList.get(position).get("introduce");
				goDown();
			}

			break;
		}

	}

	/**
	 * Position of the episode with this flvid in vtList; returns vtList.size() when none matches,
	 * as for a null flvid.
	 */
	private int findVideoIndex(String flvid) {
		int i = 0;
		for (VideoTitleBean videoTitleBean : vtList) {
			if (flvid != null && flvid.equals(videoTitleBean.getVideo().getFlvid())) {
				break;
			}
			++i;
		}

		return i;
	}

	/* 加载主频道信息 */
	private void initChannelData() {
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] arg) throws Exception {
				// Message 17 shows progress and 19 hides it; 19 is also sent when the fetch
				// returns null, so the spinner is dismissed on an empty result too.
				mHandler.sendEmptyMessage(17);
				String url = "http://m.video.example/api/api.pad.php?type=4&key=YOUR_API_KEY&mid=" + mid + "&title="
						+ URLEncoder.encode(title);
				vdBean = HomeService.getVarietyData(url, TVListActivity.this);
				if (vdBean != null) {
					// Strings are built here on the worker thread so the handler for message 5
					// only has to set them; actors and directors are each followed by two
					// spaces. Each is built anew, so a show without a list shows it empty.
					actors_str = new StringBuilder();
					if (vdBean.getActors() != null) {
						for (int i = 0; i < vdBean.getActors().size(); i++) {
							actors_str.append(vdBean.getActors().get(i));
							actors_str.append("  ");
						}
					}
					director_str = new StringBuilder();
					if (vdBean.getDirector() != null) {
						for (int i = 0; i < vdBean.getDirector().size(); i++) {
							director_str.append(vdBean.getDirector().get(i));
							director_str.append("  ");
						}
					}
					tname_str = new StringBuilder();
					if (vdBean.getTname() != null) {
						for (int i = 0; i < vdBean.getTname().size(); i++) {
							tname_str.append(vdBean.getTname().get(i));
						}
					}
					zname_str = new StringBuilder();
					if (vdBean.getZname() != null) {
						for (int i = 0; i < vdBean.getZname().size(); i++) {
							zname_str.append(vdBean.getZname().get(i));
						}
					}
					lname_str = new StringBuilder();
					// Only the first language entry whose version equals the show's version is
					// used; its names are joined without separators and the loop stops there.
					if (vdBean.getMulti_lname() != null) {
						for (int i = 0; i < vdBean.getMulti_lname().size(); i++) {
							Multi_lnameBean lname = vdBean.getMulti_lname().get(i);
							if (vdBean.getVersion().equals(lname.getVersion())
									&& lname.getLname() != null) {
								for (int j = 0; j < lname.getLname().size(); j++) {
									lname_str.append(lname.getLname().get(j));
								}
								break;
							}
						}
					}
					/* 下载缩略图 */
					initPicture();
					// Sent only after all five builders are filled, because the handler reads them
					// directly.
					mHandler.sendEmptyMessage(5);
				}
				mHandler.sendEmptyMessage(19);
				return 0;
			}
		});
		getDataTask.execute();
	}

	private void initRelateVideos() {
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] arg) throws Exception {
				// Without a show id no request is made and no message is sent, so the related list
				// keeps whatever adapter it had.
				if (mid == null)
					return 0;

				String url = "http://m.video.example/api/api.pad.php?type=get_relate_operas&key=YOUR_API_KEY&id=" + mid;
				channelDataBean = HomeService.getChannelVdData(url, false, TVListActivity.this);
				if (channelDataBean != null) {
					channelVdList = channelDataBean.getData();
					// Sent only when the response parsed; on null the list stays as it was.
					mHandler.sendEmptyMessage(33);
				}
				return 0;
			}
		});
		getDataTask.execute();
	}

	/* 缩略图 */
	private void initPicture() {
		// Runs as its own task only to post message 34; the image loading itself starts from the
		// handler, which reads vdBean's picture URL.
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] arg) throws Exception {
				if (vdBean == null)
					return 0;
				mHandler.sendEmptyMessage(34);
				return 0;
			}
		});
		getDataTask.execute();
	}

	private void numRg(RadioButton rb) {
		setCateAnim(rb);
		// The tag holds 1-based episode numbers, and subtracting one gives inclusive vtList
		// indices: the 37-72 button reads indices 36 through 71.
		NumRbTag tag = (NumRbTag) rb.getTag();
		// 把话题列表数据放入容器中
		mapList =getNumViewData(tag.getStart() - 1, tag.getStop() - 1);
	}
	
	private List<Map<String, Object>> getNumViewData(int start, int stop) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Builds one row per episode from start to stop inclusive; isdown is "yes" when the
		// download cache has an entry for the episode's id.
		for (int i = start; i <= stop; i++) {
			VideoTitleBean vtBean = vtList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("flvid", vtBean.getVideo().getFlvid());
			map.put("introduce", vtBean.getVideo().getIntroduce());
			map.put("times", vtBean.getVideo().getTimes());
			map.put("vtitle", vtBean.getVideo().getTitle());
			try {
				if (AppConfig.sqlCache.cacheDao.fetchVideoDown(vtBean.getVideo().getFlvid()) != null) {
					map.put("isdown", "yes");
				} else {
					map.put("isdown", "no");
				}
				map.put("title", vtBean.getTitle().replace("集", ""));
			} catch (Exception e) {
				// If the cache lookup or the title throws, the label falls back to the zero-based
				// index, so the episode at index 4 shows "4".
				map.put("title", "" + i);
			}
			list.add(map);
		}
		return list;
	}

	private void createTitleRb(int size) {
		// Splits the episodes into ranges of 36, one button each. For 80 episodes, item is 2 and
		// mod is 8: the loop adds 1-36 and 37-72, then the last range gets start 37+36=73 and stop
		// 72+8=80. With fewer than 36 episodes a single button 1-size is made.
		int item = size / 36;
		int mod = size % 36;
		if (item < 1) {
			int start = 1;
			int stop = mod;
			getRb(start, stop);
		} else {
			int start = 0;
			int stop = 0;
			for (int i = 0; i < item; i++) {
				start = 36 * i + 1;
				stop = start + 35;
				getRb(start, stop);
			}
			if (mod > 0) {
				// After the loop, start and stop belong to the last full range, so shifting them
				// gives the partial range right after it.
				start += 36;
				stop += mod;
				getRb(start, stop);
			}
		}
	}

	private void getRb(int start, int stop) {
		RadioButton childRB = new RadioButton(this);
		childRB.setGravity(Gravity.CENTER);
		childRB.setPadding(15, 0, 15, 0);
		// The transparent drawable hides the radio circle, so only the label shows.
		childRB.setButtonDrawable(android.R.color.transparent);
		childRB.setTextColor(Color.BLACK);
		childRB.setTextSize(16f);// 设置字体大小
		// A range with one episode is labelled with its number alone, e.g. "73集" for 73-73.
		if (stop == start) {
			childRB.setText(start + "集");
		} else {
			childRB.setText(start + "集-" + stop + "集");
		}
		// 把话题列表数据放到tag中。
		NumRbTag tag = new NumRbTag();
		tag.setStart(start);
		tag.setStop(stop);
		childRB.setTag(tag);
		childRB.setFocusable(true);
		childRB.setFocusableInTouchMode(true);
		// Gaining focus checks the button, so moving focus with keys selects a range without a
		// tap.
		childRB.setOnFocusChangeListener(onFocusChangeListener);
		tv_num_rg.addView(childRB);
	}

	/*---------------------------回调的集合方法-----------------------------------*/
	private View.OnFocusChangeListener chooseFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Checking the focused button reaches onCheckedChanged, which switches choose between
			// play and download.
			if (hasFocus) {
				choose_rg.check(v.getId());
			}
		}
	};
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// Checking the button in tv_num_rg fires checkListener, which loads that range.
				tv_num_rg.check(v.getId());
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// RadioGroup reports -1 when its selection is cleared, and then there is no button to
			// read.
			if (checkedId != -1) {
				RadioButton rb = MiscUtil.findRadioButtonById(group, checkedId);
				if (rb.isChecked()) {
					// mapList is filled first, because message 6 builds the grid adapter from it.
					numRg(rb);
					mHandler.sendEmptyMessage(6);
				}
			}
		}
	};
	/*----------------------------------------------------------------------------*/
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created as a field on the UI thread, so each case runs there. Workers
			// only send numbers: 17 and 19 show and hide progress, 5 fills the details, 34 loads
			// the thumbnail, 6 rebuilds the episode grid and 33 the related list.
			switch (msg.what) {
			case 17:
				showProgress();
				break;
			case 5:
				tv_title.setText(vdBean.getTitle());
				tv_image.setImageResource(R.drawable.default_pic);
				actors.setText(actors_str);
				director.setText(director_str);
				tname.setText(tname_str);
				zname.setText(zname_str);
				lname.setText(lname_str);
				fresh_time.setText(DateUtil.timeFormatConvert("yyyyMMdd", "yyyy-MM-dd", vdBean.getPublic_time()));
				tv_introduce.setText("简介：" + vdBean.getIntroduce());
				// Old range buttons are removed first, so reloading for a related show does not
				// stack ranges.
				tv_num_rg.removeAllViews();
				vtList = vdBean.getData();
				if (vtList != null) {
					createTitleRb(vtList.size());// 创建集数标题
				}
				if (tv_num_rg.getChildCount() > 0) {
					// The listener is attached only after the buttons exist; checking the first
					// one then fires it, so the grid opens on episodes 1-36 or fewer.
					tv_num_rg.setOnCheckedChangeListener(checkListener);
					tv_num_rg.check(tv_num_rg.getChildAt(0).getId());
				}
				break;
			case 34:
				String imgUrl = vdBean.getMpic();
				// The decimal hash code of the URL names the cached image file.
				String fileName = imgUrl.hashCode() + "";
				// 获取图片路径
				asyncImageLoader= new AsyncImageLoader();
				asyncImageLoader.loadImage(fileName, imgUrl, imgUrl, tv_image);
				break;
			case 18:
				dismissProgress();
				pd.dismiss();
				break;
			case 6:
				numAdapter = new NumAdapter(TVListActivity.this, mapList);
				num_gv.setAdapter(numAdapter);
				break;
			case 19:
				dismissProgress();
				break;
			case 33:
				listAdapter = new PlayVdListAdapter(TVListActivity.this, channelVdList);
				listView.setAdapter(listAdapter);
				break;
			default:
				break;
			}
		}
	};

	private void setCateAnim(Button toBtn) {
		// Measures toBtn's x relative to tv_num_rg and animates tv_anim_btn from the previous
		// offset to it. A group at x 100 and a button at 250 give to_c_x 150; fillAfter keeps the
		// slider there, and c_x becomes 150 for the next move.
		tv_num_rg.getLocationInWindow(location);
		int x = location[0];
		toBtn.getLocationInWindow(location);
		to_c_x = location[0] - x;
		tranAction = new TranslateAnimation(c_x, to_c_x, 0, 0);
		tranAction.setDuration(300);
		tranAction.setStartOffset(0);
		tranAction.setFillAfter(true);
		tv_anim_btn.startAnimation(tranAction);
		c_x = to_c_x;
	}

}
