/*
 * Shows the detail page for one video series and its episodes. It reads mid and title from the
 * launching intent, then loads the series details and a related-video list on background tasks.
 * Those tasks pass results to mHandler by message code, and the handler does all view updates.
 * Message 5 fills the text fields and groups the episodes by month through DataService, adding one
 * radio button per month; picking a month reloads the episode grid from that group. An episode tap
 * opens full-screen playback or starts a download, depending on the choose flag set by the two
 * radio buttons.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrerex.android.pad.adapter.MonthAdapter;
import com.lorrerex.android.pad.adapter.PlayVdListAdapter;
import com.lorrerex.android.pad.adapter.VDetailGVAdapter;
import com.lorrerex.android.pad.bean.ChannelDataBean;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.bean.Multi_lnameBean;
import com.lorrerex.android.pad.bean.SimpleVVideoBean;
import com.lorrerex.android.pad.bean.TVListBean;
import com.lorrerex.android.pad.bean.VideoTitleBean;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.service.DataService;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.util.DateUtil;
import com.lorrerex.android.pad.util.MiscUtil;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.util.UserTask;
import com.lorrerex.android.pad.view.NoScrollGridView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频列表页
 */

public class VVListActivity extends BaseActivity {

	private TextView tv_title;																	//当前播放视频标题
	private TextView actors;																	//主演
	private TextView director;																	//导演
	private TextView fresh_time;																//更新时间
	private TextView tv_introduce;																//视频简介
	private ImageView tv_image;																	//视频截图
	
	private RadioGroup tv_num_rg;																//放月份按钮
	private Button tv_anim_btn;																	//月份按钮的动画
	private NoScrollGridView num_gv;															//电视剧集数
	private ListView listView = null;
	private PlayVdListAdapter listAdapter = null;
	private String title = null;																// 标题
	private StringBuilder actors_str = null;
	private StringBuilder director_str = null;
	private StringBuilder tname_str = null;														//类别
	private StringBuilder zname_str = null;														//地区
	private StringBuilder lname_str = null;														//语种
	private List<VideoTitleBean> vtList;
	private List<ChannelVdBean> channelVdList = null;
	private ChannelDataBean channelDataBean = null;
	
	private RadioGroup choose_rg;																//选择电视或者下载
	private RadioButton choose_1_rb, choose_2_rb;
	private Button collect_btn;																	//添加到收藏
	private int choose = 0;																		//选择是电视还是下载（0为电视，1为下载）
	private HorizontalScrollView tv_num_hsv;
	
	//动画--------------------------------
	private TranslateAnimation tranAction;
	/**
	 * Reused buffer for getLocationInWindow; setCateAnim fills it twice per call, first with the
	 * scroll view's position and then with the target button's.
	 */
	private int[] location = new int[2];
	/**
	 * c_x is the x offset, relative to tv_num_hsv, where the last month-marker animation ended;
	 * the next animation starts from it.
	 */
	private int c_x = 0, c_y = 0;
	private int to_c_x = 0, to_c_y = 0;
	//动画--------------------------------
	
	private VDetailGVAdapter detailAdapter;
	private String v_year;
	private MonthAdapter monthAdapter;
	/**
	 * Episode rows of the selected month; each map holds a VideoTitleBean under "vtBean", which
	 * onItemClick reads by grid position.
	 */
	private List<Map<String, Object>> mapList;
	/**
	 * Episodes split into month groups by DataService; createMonthRb reads "month" from the first
	 * row of each group, and each month button's tag is its index in this list.
	 */
	private List<List<Map<String, Object>>> groupList;
	
	
	/**
	 * Focusing either play/download button also checks it, so moving focus alone changes choose
	 * through onCheckedChanged.
	 */
	protected View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange( View v, boolean hasFocus) {
			if(hasFocus){
				choose_rg.check(v.getId());
			}
		}
	};
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_video);
		search_btn = (Button) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		search_et.setOnKeyListener(keyListener);
		
		play_recode = (Button) findViewById(R.id.play_recode);
		play_recode.setOnClickListener(this);
		tv_num_hsv = (HorizontalScrollView) findViewById(R.id.tv_num_hsv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		actors = (TextView) findViewById(R.id.actors);
		director = (TextView) findViewById(R.id.director);
		fresh_time = (TextView) findViewById(R.id.fresh_time);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_image = (ImageView) findViewById(R.id.tv_image);
		
		tv_num_rg = (RadioGroup) findViewById(R.id.tv_num_rg);
		tv_anim_btn = (Button) findViewById(R.id.tv_anim_btn);
		num_gv = (NoScrollGridView) findViewById(R.id.num_gv);
		num_gv.setHaveScrollbar(false);
		num_gv.setOnItemClickListener(this);
		num_gv.setOnItemSelectedListener(this);
		
		choose_rg = (RadioGroup) findViewById(R.id.choose_rg);
		choose_rg.setOnCheckedChangeListener(this);
		choose_1_rb = (RadioButton) findViewById(R.id.choose_1_rb);
		choose_1_rb.setOnFocusChangeListener(onFocusChangeListener);
		
		choose_2_rb = (RadioButton) findViewById(R.id.choose_2_rb);
		choose_2_rb.setOnFocusChangeListener(onFocusChangeListener);
		
		collect_btn = (Button) findViewById(R.id.collect_btn);
		collect_btn.setOnClickListener(this);
		
		listView = ( ListView ) findViewById( R.id.some_videos_list );
		listView.setOnItemClickListener(this);

		// The loads start only after every view is found, because the handler messages they send
		// write into these views.
		initLogoAndSearchEvent();
		initData();
	}

	@Override
	protected void onStart () {
		super.onStart();
	}
	
	/**
	 * Also rerun when a related video is tapped, after onItemClick updates the intent's extras.
	 * Both loads run independently, so their messages can arrive in either order.
	 */
	private void initData () {
		intent = getIntent();
		mid = intent.getStringExtra("mid");
		title = intent.getStringExtra("title");
		initChannelData();
		initRelateVideos();
	}
	
	/**
	 * Downloads only when details have loaded, a mid is known and an episode flvid has been
	 * chosen; otherwise it sends message 65 to downHandler instead.
	 */
	private void goDown() {
		if(mid != null && vdBean != null) {
			if(flvid == null)
				downHandler.sendEmptyMessage(65);
			else
				downVideo();
		}else
			downHandler.sendEmptyMessage(65);
	}

	@Override
	public void onClick (View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.collect_btn:
			videoCache("v");
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged (RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.choose_1_rb:
			// choose changes only when the button is really checked; it is read at the next
			// episode tap.
			if(choose_1_rb.isChecked())
				choose = 0;
			break;
		case R.id.choose_2_rb:
			if(choose_2_rb.isChecked())
				choose = 1;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Moves the marker under the chosen month, switches mapList to the group at the button's tag
	 * and asks the handler (message 6) to rebuild the grid. Example: the second month button has
	 * tag 1, so the grid shows groupList.get(1).
	 */
	private void numRg(RadioButton rb) {
		setCateAnim(rb);
		int tag = (Integer) rb.getTag();
		mapList = groupList.get(tag);
		mHandler.sendEmptyMessage(6);
	}
	
	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		case R.id.num_gv:
			// position indexes mapList, the selected month's rows, not the full vtList.
			String flvid1 = ((VideoTitleBean) mapList.get(position).get("vtBean")).getVideo().getFlvid();
			if(choose == 0) {
				Intent mIntent = new Intent(this, PlayVideoFullActivity.class);
				mIntent.putExtra("flvid" , flvid1);
				mIntent.putExtra("introduce", ((VideoTitleBean) mapList.get(position).get("vtBean")).getVideo().getIntroduce());
				mIntent.putExtra("times", ((VideoTitleBean) mapList.get(position).get("vtBean")).getVideo().getTimes());
				mIntent.putExtra("title", ((VideoTitleBean) mapList.get(position).get("vtBean")).getVideo().getTitle());
				mIntent.putExtra("video_type", 2);
				
				// Playback gets the whole series, across every month, as flvid/title pairs, plus
				// the tapped episode's index in that full list.
				List<SimpleVVideoBean> beans = new ArrayList<SimpleVVideoBean>(vtList.size());
				for(int i = 0; i < vtList.size(); ++i) {
					SimpleVVideoBean simpleVVideoBean = new SimpleVVideoBean();
					VideoTitleBean videoTitleBean = vtList.get(i);
					simpleVVideoBean.setFlvid(videoTitleBean.getVideo().getFlvid());
					simpleVVideoBean.setTitle(videoTitleBean.getTitle());
					beans.add(simpleVVideoBean);
				}
				mIntent.putExtra("vlist", new TVListBean(beans));
				mIntent.putExtra("current_index", findVideoIndex(flvid1));
				startActivity(mIntent);
			}else if(choose == 1) {
				// The download path stores the episode's flvid, times and introduce in these
				// fields before goDown reads them.
				flvid = flvid1;
				times = ((VideoTitleBean) mapList.get(position).get("vtBean")).getVideo().getTimes();
				introduce = ((VideoTitleBean) mapList.get(position).get("vtBean")).getVideo().getIntroduce();
				goDown();
			}
			break;
		case R.id.some_videos_list:
			// Rewrites the extras on the intent that initData reads and reloads this page in
			// place, without starting a new activity.
			intent.putExtra("mid", channelVdList.get(position).getMid());
			intent.putExtra("title", channelVdList.get(position).getTitle());
			initData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null flvid matches no episode.
	 */
	private int findVideoIndex(String flvid) {
		// Returns the position of the first episode whose flvid equals the argument, or
		// vtList.size() if none does. Example: with three episodes and a match at the second, the
		// loop breaks with i = 1; with no match it returns 3.
		int i = 0;
		for(VideoTitleBean videoTitleBean : vtList) {
			if(flvid != null && flvid.equals(videoTitleBean.getVideo().getFlvid())) break;
			++i;
		}
		return i;
	}
	/**
	 * 获取视频详情数据
	 */
	private void initChannelData() {
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call (UserTask<Integer, Void, Integer> task, Integer[] params)
					throws Exception {
				// Message 17 shows progress; message 19, sent whether or not vdBean loaded, hides
				// it.
				mHandler.sendEmptyMessage(17);
				// title is URL-encoded since it can hold spaces or non-ASCII text; mid is appended
				// as it is.
				String url =  "http://api.example/api/api.pad.php?type=4&key=YOUR_API_KEY&mid="+mid+"&title="+URLEncoder.encode(title);
				vdBean = HomeService.getVarietyData(url,VVListActivity.this);
				if(vdBean != null) {
					// Each actor is followed by two spaces, so the text ends with trailing
					// spaces. No list gives an empty text.
					actors_str = new StringBuilder();
					if(vdBean.getActors() != null) {
						for(int i = 0; i < vdBean.getActors().size(); ++i) {
							actors_str.append(vdBean.getActors().get(i));
							actors_str.append("  ");
						}
					}
					director_str = new StringBuilder();
					if(vdBean.getDirector() != null) {
						for(int i = 0; i < vdBean.getDirector().size(); ++i) {
							director_str.append(vdBean.getDirector().get(i));
							director_str.append("  ");
						}
					}
					// Category, region and language builders are replaced only when their list is
					// present, and their items join with no separator: ["a","b"] becomes "ab".
					if(vdBean.getTname() != null) {
						tname_str = new StringBuilder();
						for(int i = 0; i < vdBean.getTname().size(); ++i) {
							tname_str.append(vdBean.getTname().get(i));
						}
					}
					if(vdBean.getZname() != null) {
						zname_str = new StringBuilder();
						for(int i = 0; i < vdBean.getZname().size(); ++i) {
							zname_str.append(vdBean.getZname().get(i));
						}
					}
					// Language names come only from the first Multi_lnameBean whose version equals
					// the detail's version and whose name list is non-null; the break stops there.
					if(vdBean.getMulti_lname() != null) {
						for(int i = 0; i < vdBean.getMulti_lname().size(); ++i) {
							Multi_lnameBean lname = vdBean.getMulti_lname().get(i);
							if(vdBean.getVersion().equals(lname.getVersion())) {
								if(lname.getLname() != null) {
									lname_str = new StringBuilder();
									for(int j = 0; j < lname.getLname().size(); ++j) {
										lname_str.append(lname.getLname().get(j));
									}
									break;
								}
							}
						}
					}
					// The image task only posts message 34, so the image loader itself is started
					// from the handler.
					initPicture();
					// Sent after the builders are filled, because message 5 reads actors_str and
					// director_str.
					mHandler.sendEmptyMessage(5);
				}
				mHandler.sendEmptyMessage(19);
				return 0;
			}
		});

		getDataTask.execute(null);
	}
	
	/**
	 * 获取相关视频列表
	 */
	private void initRelateVideos() {
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call (UserTask<Integer, Void, Integer> task, Integer[] params)
					throws Exception {
				
				// Without a mid there is nothing to query, and the related list keeps its current
				// contents.
				if(mid == null)
					return 0;
				
				String url =  "http://api.example/api/api.pad.php?type=get_relate_operas&key=YOUR_API_KEY&id="+mid;
				channelDataBean = HomeService.getChannelVdData(url, false, VVListActivity.this);
				if(channelDataBean != null) {
					channelVdList = channelDataBean.getData();
					mHandler.sendEmptyMessage(33);
				}
				return 0;
			}
		});

		getDataTask.execute(null);
	}
	
	/**
	 * 获取图片
	 */
	private void initPicture() {
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {

			@Override
			public Integer call (UserTask<Integer, Void, Integer> task, Integer[] params)
					throws Exception {
				
				if(vdBean == null)
					return 0;
				mHandler.sendEmptyMessage(34);
				return 0;
			}
		});

		getDataTask.execute(null);
	}
	
	
	
	/**
	 * Message codes: 5 fills details and month buttons, 33 binds related videos, 34 starts the
	 * image load, 6 rebinds the grid to mapList, 17 shows progress, and 18 and 19 hide it.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage (Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				// Placeholder shown until the image started by message 34 arrives.
				tv_image.setImageResource(R.drawable.default_pic);
				actors.setText(actors_str.toString());
				director.setText(director_str.toString());
				
				vtList = vdBean.getData();
				// fresh_time shows the first episode's insert time. v_year is the first four
				// characters of the detail date after it is reformatted from yyyyMMdd to
				// yyyy-MM-dd; 20120315 gives 2012-03-15 and year 2012. If parsing throws, v_year
				// keeps its previous value.
				try{
					String f_time = DateUtil.getYMD(vtList.get(0).getVideo().getInsert_time());
					fresh_time.setText(f_time);
					String i_time = DateUtil.timeFormatConvert("yyyyMMdd", "yyyy-MM-dd", vdBean.getInsert_time());
					v_year = i_time.substring(0, 4);
				}catch (Exception e) {
					e.printStackTrace();
				}
				tv_title.setText(vdBean.getTitle() + v_year);
				tv_introduce.setText("简介：" + vdBean.getIntroduce());
				
				groupList = getMonthViewData();
				// Old month buttons are removed before new ones are added, so reloading the page
				// does not duplicate them; the grid shows group 0 until a month is picked.
				if(!groupList.isEmpty()) {
					tv_num_rg.removeAllViews();
					createMonthRb();
					mapList = groupList.get(0);
					detailAdapter = new VDetailGVAdapter(VVListActivity.this, mapList);
					num_gv.setAdapter(detailAdapter);
					tv_num_rg.setOnCheckedChangeListener(checkListener);
				}
				break;
			case 33:
				listAdapter = new PlayVdListAdapter( VVListActivity.this, channelVdList);
				listView.setAdapter( listAdapter );
				break;
			case 18:
				dismissProgress();
				pd.dismiss();
				break;
			case 17:
				showProgress();
				break;
			case 34:
				String imgUrl = vdBean.getMpic();
				// The URL's hashCode serves as the cache file name, so the same URL always maps to
				// the same name.
				String fileName = imgUrl.hashCode() + "";
				asyncImageLoader = new AsyncImageLoader();
				asyncImageLoader.loadImage(fileName, imgUrl, imgUrl, tv_image);
				break;
			case 6:
				detailAdapter = new VDetailGVAdapter( VVListActivity.this, mapList );
				num_gv.setAdapter( detailAdapter );
				break;
			case 19:
				dismissProgress();
				break;
			}
		}
	};
	/**
	 * 获取月份分类集合
	 */
	private List<List<Map<String, Object>>> getMonthViewData() {
		DataService ds = new DataService();
		return ds.getData(vtList);
	}
	
	/**
	 * 添加月份按钮
	 */
	private void createMonthRb() {
		// One button per month group, labelled from the group's first row; the tag i links it back
		// to groupList.
		for (int i = 0; i < groupList.size(); i++) {
			String month = groupList.get(i).get(0).get("month").toString();
			RadioButton childRB = new RadioButton(this);
			childRB.setGravity(Gravity.CENTER);
			childRB.setPadding(15, 0, 15, 0);
			childRB.setButtonDrawable(android.R.color.transparent);
			childRB.setTextColor(Color.BLACK);
			childRB.setTextSize(16);
			childRB.setText(month + "月");
			childRB.setTag(i);
			tv_num_rg.addView(childRB);
		}
	}
	
	/**
	 * 月份按钮动画
	 */
	private void setCateAnim(Button toBtn) {
		// Both positions are window coordinates, so their difference is the button's x offset from
		// the scroll view's left edge. Example: view at 100 and button at 260 give to_c_x 160; the
		// marker slides from the previous c_x to 160 over 300 ms and stays there because of
		// setFillAfter.
		tv_num_hsv.getLocationInWindow(location); 
		int x = location[0];
		toBtn.getLocationInWindow(location); 
		to_c_x = location[0] - x;
		tranAction = new TranslateAnimation(c_x, to_c_x, 0F, 0F);
		tranAction.setDuration(300);
		tranAction.setStartOffset(0);
		tranAction.setFillAfter(true);
		tv_anim_btn.startAnimation(tranAction);
		c_x = to_c_x ;
	}
	
	private RadioGroup.OnCheckedChangeListener checkListener = 
			new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged (RadioGroup group, int checkedId) {
			// checkedId is -1 when the group's check is cleared; that case is ignored.
			if (checkedId != -1) {
				RadioButton rb = MiscUtil.findRadioButtonById(group, checkedId);
				if (rb.isChecked()) {
					numRg(rb);
					mHandler.sendEmptyMessage(6);
				}
			}
		}
	}; 
}
