/*
 * Full-screen player screen for one video or for a TV list of episodes. onCreate wires the views,
 * broadcast receivers and a one-second timer, and onStart reads the video id and list from the
 * launching intent before calling initVideoPlayData. initVideoPlayData then resolves a playable
 * URL on a background task, trying a local download, the local favorites cache and then the
 * network. That task posts to dataHandler, which either starts a pre-roll through AdManager or
 * sends message 16 straight away; message 16 hooks the SurfaceHolder callback, and that callback
 * builds the media player. Player callbacks are turned into messages on mHandler, which drives the
 * seek bar, resumes at the saved point and moves to the next episode on completion. The control
 * bar hides itself five seconds after the last interaction, and onPause saves the resume point and
 * reports a play record.
 */
package com.lorrerex.android.pad.client;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavan.android.utils.network.NetworkUtil;
import com.lorsavan.android.utils.network.ResultData;
import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.ad.AdManager;
import com.lorrerex.android.pad.ad.Trace;
import com.lorrerex.android.pad.adapter.SameVideoForFullAdapter;
import com.lorrerex.android.pad.bean.ChannelDataBean;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.bean.RfileBean;
import com.lorrerex.android.pad.bean.SimpleVVideoBean;
import com.lorrerex.android.pad.bean.TVListBean;
import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.interf.PlayerHandlerMsgListener;
import com.lorrerex.android.pad.interf.VideoDownListener;
import com.lorrerex.android.pad.player.AbsMediaPlayer;
import com.lorrerex.android.pad.player.AbsMediaPlayer.OnBufferingUpdateListener;
import com.lorrerex.android.pad.player.AbsMediaPlayer.OnCompletionListener;
import com.lorrerex.android.pad.player.AbsMediaPlayer.OnErrorListener;
import com.lorrerex.android.pad.player.AbsMediaPlayer.OnInfoListener;
import com.lorrerex.android.pad.player.AbsMediaPlayer.OnPreparedListener;
import com.lorrerex.android.pad.player.AbsMediaPlayer.OnProgressUpdateListener;
import com.lorrerex.android.pad.player.AbsMediaPlayer.OnVideoSizeChangedListener;
import com.lorrerex.android.pad.player.MyMediaPlayer;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.service.VideoDownService;
import com.lorrerex.android.pad.thridlogin.RenRen;
import com.lorrerex.android.pad.thridlogin.SinaWeibo;
import com.lorrerex.android.pad.thridlogin.TencentManager;
import com.lorrerex.android.pad.thridlogin.TencentManager.LoginListener;
import com.lorrerex.android.pad.util.ClientInfo;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.MiscUtil;
import com.lorrerex.android.pad.util.NetworkUtilOf56;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.util.UserTask;
import com.lorrerex.android.pad.util.UserTask.TaskCallback;
import com.lorrerex.android.pad.view.SlidingMenuView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * The activity is itself the click listener, every player callback listener and the download
 * listener; the player callbacks only forward their arguments to mHandler through sendMessage, so
 * all UI work for them happens in handleMessage.
 */
public class PlayVideoFullActivity extends BaseActivity implements
		OnClickListener, OnBufferingUpdateListener, OnCompletionListener,
		OnErrorListener, OnInfoListener, OnPreparedListener,
		OnProgressUpdateListener, OnVideoSizeChangedListener,
		PlayerHandlerMsgListener, VideoDownListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is set before super.onCreate and setContentView, so the display
		// stays lit for the whole time this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_video_full);
		mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		initUI();
		handlerInit();
		// flvid is read here only so that it is set early; onStart reads it again together with
		// the other extras each time the screen becomes visible.
		intent = getIntent();
		flvid = intent.getStringExtra("flvid");

		mLayoutRealVideo.setVisibility(View.VISIBLE);
		// onStart, onPause and onWindowFocusChanged only touch the player while status equals
		// Global.PLAYING_VIDEO, so this assignment has to come before any of those callbacks run.
		status = Global.PLAYING_VIDEO;

		initVideoPlay();
		AdManager.checkAdSwitch(this);
	}

	/**
	 * 初始化UI
	 */
	protected void initUI() {
		// This container is handed to AdManager, so a pre-roll is drawn in the same area as the
		// real video.
		mLayoutRealVideo = (RelativeLayout) findViewById(R.id.layout_realvideo_area);
	}

	/**
	 * 初始化控件,绑定事件,实例化对象等操作
	 */
	protected void initVideoPlay() {
		Log.i("player4", "player4");
		// 注册监听screen开启的广播
		registerScreenActionReceiver();
		mRightBarReceiver = new RightBarReceiver();
		// Another screen can hide this control bar by broadcasting RECEIVER_ACTION with the string
		// extra "action" set to "share".
		registerReceiver(mRightBarReceiver, new IntentFilter(RECEIVER_ACTION));

		headsetPlugReceiver = new HeadsetPlugReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetPlugReceiver, intentFilter);

		// The logged-in user is captured once here and is used for votes and sharing; it is null
		// when nobody is logged in, and both paths handle that case.
		mWoleApplication = (WoleApplication) getApplication();
		mLoginedUserBean = mWoleApplication.getLoginedUser();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// This store holds the chosen quality under "video_mode" and one resume point per video
		// under getResumePointKey.
		preference = getSharedPreferences("Wole_Preference",
				Context.MODE_PRIVATE);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		// The back button takes the first focus, so key navigation starts from the top bar.
		back_btn.requestFocus();

		play_btn = (Button) findViewById(R.id.play_btn);
		play_btn.setBackgroundResource(R.drawable.play_new_btn);
		play_btn.setOnClickListener(this);

		action_bar_rl = (RelativeLayout) findViewById(R.id.action_bar_rl);

		control_bar = (RelativeLayout) findViewById(R.id.control_bar);

		mSeekBar = (SeekBar) findViewById(R.id.progress_sb);
		mSeekBar.setOnSeekBarChangeListener(seekBarListener);
		// The seek bar stays disabled until dataHandler handles message 16 or 153, which is the
		// point where a play URL exists and the surface has been hooked up.
		mSeekBar.setEnabled(false);

		playtime = (TextView) findViewById(R.id.playtime_tv);
		durationTime = (TextView) findViewById(R.id.duration_tv);
		video_title_tv = (TextView) findViewById(R.id.video_title_tv);

		progress_rl = (RelativeLayout) findViewById(R.id.progress_rl);
		dialog_tv = (TextView) findViewById(R.id.dialog_tv);
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		tvDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
		// A tap anywhere on the root toggles the controls; the ad listener detaches this same
		// listener while a pre-roll loads and attaches it again afterwards.
		rlRoot.setOnClickListener(mRootViewClickListener);

		// 初始化surfaceView容器
		mSurfaceHolder = surfaceView.getHolder();
		// initializeControls sets the same surface type again each time it hooks up the callback.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 初始化消息接收者
		handlerInit();
		// 注册回调监听器
		instance.setListener(this);

		// The detail and share panels exclude each other, since checking one unchecks the other.
		// The isCallByShare and isCallByDetail flags tell the closing listener that the uncheck
		// came from the other panel opening. For example, checking share while detail is open sets
		// isCallByShare and unchecks detail; the detail listener then only clears the flag and
		// does not start the hide countdown, because share is now open.
		cbDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean b) {
				// isRightBarShowed makes the hide thread leave the bar up while any right-hand
				// panel is open.
				isRightBarShowed = b;
				isDetailShowed = b;
				if (isRightBarShowed) {
					llRightCenterLeftBlock.setVisibility(View.VISIBLE);
					isCallByDetail = true;
					cbShare.setChecked(false);
				} else {
					llRightCenterLeftBlock.setVisibility(View.GONE);
					if (!isCallByShare) {
						startHideThread();
					} else {
						isCallByShare = false;
					}
				}
			}
		});

		cbShare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isRightBarShowed = isChecked;
				isShareShowed = isChecked;
				if (isRightBarShowed) {
					llRightShareBlock.setVisibility(View.VISIBLE);
					// While the share block is shown, right and left key moves are routed through
					// its two buttons; the else branch restores routes that skip the hidden block.
					ivUpFlv.setNextFocusRightId(R.id.ibtnQZone);
					ivDownFlv.setNextFocusRightId(R.id.ibtnQZone);
					cbShare.setNextFocusRightId(R.id.ibtnSinaWeibo);
					ibtnQZone.setNextFocusRightId(R.id.btnFav);
					ibtnSinaWeibo.setNextFocusRightId(R.id.btnDownload);

					cbDetail.setNextFocusLeftId(R.id.ibtnQZone);
					btnFav.setNextFocusLeftId(R.id.ibtnQZone);
					btnDownload.setNextFocusLeftId(R.id.ibtnSinaWeibo);
					ibtnQZone.setNextFocusLeftId(R.id.ivDownFlv);
					ibtnSinaWeibo.setNextFocusLeftId(R.id.btnShare);

					isCallByShare = true;
					cbDetail.setChecked(false);
				} else {
					llRightShareBlock.setVisibility(View.GONE);
					ivUpFlv.setNextFocusRightId(R.id.cbDetail);
					ivDownFlv.setNextFocusRightId(R.id.btnFav);
					cbShare.setNextFocusRightId(R.id.btnDownload);

					cbDetail.setNextFocusLeftId(R.id.ivUpFlv);
					btnFav.setNextFocusLeftId(R.id.ivDownFlv);
					btnDownload.setNextFocusLeftId(R.id.btnShare);
					if (!isCallByDetail) {
						startHideThread();
					} else {
						isCallByDetail = false;
					}
				}
			}
		});
		btnDownload.setOnClickListener(this);

		btnVolume.setOnClickListener(this);
		// The step used by the volume keys is a tenth of the stream maximum, with integer
		// division: a maximum of 15 gives a step of 1, and a maximum of 30 gives 3.
		streamMaxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		sbVolume.setMax(streamMaxVolume);
		volumnDetla = (streamMaxVolume / 10); 
		syncVolumeStatus();
		sbVolume
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// syncVolumeStatus calls sbVolume.setProgress, which also fires this
						// callback with fromUser false; the guard keeps such updates from being
						// written back to the system volume.
						if (fromUser) {
							audioManager
									.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
							if (progress == 0) {
								btnVolume
										.setBackgroundResource(R.drawable.no_voice_btn);
							} else {
								btnVolume
										.setBackgroundResource(R.drawable.voice_btn);
							}
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Dragging the volume bar suspends auto-hide, and releasing it starts a
						// fresh five-second countdown.
						stopHideThread();
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						startHideThread();
					}
				});

		timer = new Timer();
		// The timer thread first fires after one second and then every second; each tick only
		// posts a progress refresh and checks the buffering deadline.
		timer.schedule(new UpdateProgressBarTimerTask(), 1000, 1000);

		btnNextVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// hasNextVideo is false for videoType 1, so only list playback moves between
				// episodes. The clamp keeps the index within the list, for example index 4 in a
				// list of 5.
				if (hasNextVideo()) {
					progress_rl.setVisibility(View.VISIBLE);
					currentVideoIndex++;
					if (currentVideoIndex > (vlist.getVtList().size() - 1)) {
						currentVideoIndex = vlist.getVtList().size() - 1;
					}

					initVideoPlayData();
				}
			}
		});
		btnPreviousVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This mirrors the next button; the clamp keeps the index at 0 or above.
				if (hasPreviousVideo()) {
					progress_rl.setVisibility(View.VISIBLE);
					currentVideoIndex--;
					if (currentVideoIndex < 0) {
						currentVideoIndex = 0;
					}
					initVideoPlayData();
				}
			}
		});
		// Focusing either episode button swaps its artwork and restarts the hide countdown.
		btnPreviousVideo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startHideThread();
					btnPreviousVideo
							.setBackgroundResource(R.drawable.previous_video_over);
				} else {
					btnPreviousVideo
							.setBackgroundResource(R.drawable.previous_video_out);
				}
			}
		});
		btnNextVideo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startHideThread();
					btnNextVideo
							.setBackgroundResource(R.drawable.next_video_over);
				} else {
					btnNextVideo
							.setBackgroundResource(R.drawable.next_video_out);
				}
			}
		});

		ibtnQZone.setOnClickListener(this);
		ibtnSinaWeibo.setOnClickListener(this);

		btnFav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favoriting needs a loaded video. Without flvid or videoBean the box is forced
				// back to unchecked; otherwise isCollect only becomes true when cacheVideo's task
				// reports success with message 50.
				if (isCollect) {// 取消收藏
					btnFav.setChecked(false);
					unCacheVideo();
				} else {
					if (flvid != null && videoBean != null) {// 收藏进去
						btnFav.setChecked(true);
						cacheVideo();
					} else {
						btnFav.setChecked(false);
						Toast.makeText(PlayVideoFullActivity.this,
								"网络连接失败，无法收藏", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		btnDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A video that is already queued or downloaded keeps the box checked and only
				// shows a toast; otherwise goDown starts the download when the data is loaded.
				if (isDown) {
					showToast(R.string.already_down);
					btnDownload.setChecked(true);
				} else {
					if (flvid != null && videoBean != null) {
						goDown();
						btnDownload.setChecked(true);
					} else {
						btnDownload.setChecked(false);
						Toast.makeText(PlayVideoFullActivity.this,
								"网络连接失败，无法缓存", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Focusing the related-videos button slides the menu to screen 1, which holds the list,
		// and makes the list focusable so key navigation can enter it.
		ib_relateVideo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startHideThread();
					sliding_menu_view.snapToScreen(1);
					right_sliding_list.setFocusable(true);
					right_sliding_list.setFocusableInTouchMode(true);
				}
			}
		});

		cbDetail.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The detail box follows focus, so the panel opens when focus arrives and closes
				// when focus leaves.
				cbDetail.setChecked(hasFocus);
			}
		});

		right_sliding_list.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startHideThread();
					DebugLog.i("right_sliding_list", "true");
				}
			}
		});

		ib_relateVideo.setOnClickListener(this);
		rlUpFlv.setOnClickListener(this);
		rlDownFlv.setOnClickListener(this);

		// Vote icons switch to their highlighted art while focused and restart the hide countdown.
		ivUpFlv.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startHideThread();
					ivUpFlv.setImageResource(R.drawable.flv_up_over);
				} else {
					ivUpFlv.setImageResource(R.drawable.flv_up_out);
				}
			}
		});
		ivDownFlv.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startHideThread();
					ivDownFlv.setImageResource(R.drawable.flv_down_over);
				} else {
					ivDownFlv.setImageResource(R.drawable.flv_down_out);
				}
			}
		});
	}

	/**
	 * Interrupting the sleeping hide thread makes Thread.sleep throw InterruptedException, which
	 * run catches, so no hide message is sent.
	 */
	private void stopHideThread() {
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}
	}

	/**
	 * The previous countdown is always cancelled first, so at most one is pending. After five
	 * seconds, message 1048609 asks dataHandler to hide the bar, but only if it is still shown and
	 * no right-hand panel is open at that moment.
	 */
	private void startHideThread() {
		stopHideThread();
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);//5秒后隐藏控制栏
					if (!isHide && !isRightBarShowed) {
						dataHandler.sendEmptyMessage(1048609);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Runs the network request on the calling thread, so it is called from an AsyncTask. It sends
	 * a signed, URL-encoded JSON query and returns the "introduce" of the first data item when
	 * error.code is 0. A null response, a non-zero code, an empty data array or a parse or IO
	 * failure all give "".
	 */
	private String getIntroduce(String vid) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", "get_video_data");
		param.put("app_type", "apad");
		param.put("vids", vid);
		String json = CommonUtil.getSignedJsonString(param);
		json = URLEncoder.encode(json);
		String introduce_url = "http://m.videoportal.example/api/api.app.php?";
		introduce_url += "json=" + json;
		// 请求网络获取视频简介
		try {
			String result = NetworkUtilOf56.doGet(this, introduce_url, false);
			if (result == null) {
				return "";
			}
			JSONObject resultJson = new JSONObject(result);
			if (resultJson.getJSONObject("error").getInt("code") == 0) {
				JSONArray jsonArray = resultJson.getJSONArray("data");
				return jsonArray.getJSONObject(0).getString("introduce");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * onStart runs each time the screen becomes visible. While a pre-roll is playing it only
	 * re-sends MSG_SHOW_AD, so needShowAd resumes that ad. Otherwise it re-reads every intent
	 * extra and reloads the whole video.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Trace.i("adtest", "onStart");
		if(mAdManager!=null && mAdManager.isAdPlaying()){
			Trace.i("adtest", "ad is playing:" + videoBean.getSubject());
			dataHandler.sendEmptyMessage(MSG_SHOW_AD);
		}else if (status == Global.PLAYING_VIDEO) {
			DebugLog.i("PlayVideoFullActivity", "onStart");
			// Both flags are cleared before the reload; initVideoData and the download-queue check
			// below set them again.
			isCollect = false;
			isDown = false;
			intent = getIntent();
			flvid = intent.getStringExtra("flvid");
			times = intent.getStringExtra("times");
			introduce = intent.getStringExtra("introduce");
			// The introduction is fetched only when the intent lacks one. The result reaches the
			// UI thread through message 4371, which writes it into tvDetail.
			if (introduce == null || introduce.equals("")) {
				AsyncTask<Object, Void, Object> getIntroduceTask = new AsyncTask<Object, Void, Object>() {
					@Override
					protected Object doInBackground(Object... params) {
						return getIntroduce(flvid);
					}

					@Override
					protected void onPostExecute(Object o) {
						dataHandler.sendMessage(dataHandler.obtainMessage(
								4371, o));
					}
				};
				getIntroduceTask.execute();
			}
			title = intent.getStringExtra("title");
			// video_type defaults to 1. Type 2 takes the episode list and start index from the
			// intent; the other types load related videos from the network after the main data.
			videoType = intent.getIntExtra("video_type", 1);
			if (videoType == 2) {
				vlist = (TVListBean) intent.getSerializableExtra("vlist");
				currentVideoIndex = intent.getIntExtra("current_index", 0);
				ib_relateVideo.setImageResource(R.drawable.tv_list_out);
			} else {
				ib_relateVideo.setImageResource(R.drawable.relate_video_out);
			}
			sliding_menu_view.setHandler(dataHandler);
			ib_relateVideo.postInvalidate();
			// Played-from-cache launches skip these checks. With no network an error toast
			// appears, and on a mobile connection a data-usage toast appears; neither stops
			// playback.
			boolean isCache = intent.getBooleanExtra("isCache", false);
			if (!isCache) {
				NetworkUtil networkUtil = new NetworkUtil(this);
				String networkType = networkUtil.getNetworkType();
				if (networkType == null) {
					Toast.makeText(
							this,
							getResources().getString(R.string.get_data_error),
							Toast.LENGTH_SHORT).show();
				} else {
					if (networkType.equals("mobile")) {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.networy_type_data),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			// The video counts as downloaded when the download service is fetching this id right
			// now, or when the id is anywhere in its queue.
			if ((VideoDownService.downing_vid != null) && (VideoDownService.downing_vid.equals(flvid))) {
				isDown = true;
			} else {
				for (VideoBean videoBean : VideoDownService.queue) {
					if (videoBean.getVid().equals(flvid)) {
						isDown = true;
						break;
					}
				}
			}
			initVideoPlayData();
			sliding_body.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleControlPanel();
				}
			});

			// Tapping a related item returns the menu to screen 0 and hides the bar. In list mode
			// it moves the highlight from the previously selected row to the tapped row's tag
			// view. It then loads the tapped video.
			right_sliding_list
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Trace.i("adtest", "相关视频被播放");
							if (mSameVideoForFullAdapter != null) {
								sliding_menu_view.snapToScreen(0);

								hideControlBar();

								SimpleVVideoBean simpleVVideoBean = mSameVideoForFullAdapter
										.getItem(position);
								if (videoType == 2) {
									mSameVideoForFullAdapter
											.getSelectTextView()
											.setBackgroundResource(
													R.drawable.same_video_tv_bg_out);
									mSameVideoForFullAdapter
											.getSelectTextView()
											.postInvalidate();
									TextView textView = (TextView) view
											.getTag();
									textView.setBackgroundResource(R.drawable.same_video_tv_bg_over);
									mSameVideoForFullAdapter
											.setFlvid(simpleVVideoBean.getFlvid());
									mSameVideoForFullAdapter
											.setSelectTextView(textView);
								}

								initVideoPlayData(simpleVVideoBean.getFlvid(),
										simpleVVideoBean.getTitle(),
										simpleVVideoBean.getIntroduce());
							}
						}
					});
		}
	}

	/**
	 * Nothing happens while an ad plays, and super is not called in that case. Regaining focus
	 * restarts playback unless the focus change follows a screen-on broadcast; in that case the
	 * flag is consumed and the video stays paused, which means turning the screen on does not
	 * start playback by itself. Losing focus pauses playback.
	 */
	@Override
	public void onWindowFocusChanged(boolean isFocus) {
		Trace.i("adtest", "onWindowFocusChanged");
		if(mAdManager!=null && mAdManager.isAdPlaying()){
		}else{
			if (status == Global.PLAYING_VIDEO) {
				// startMediaPlayer refuses to start while this is false.
				this.isFocus = isFocus;
				if (isFocus) {// 切换回到客户端主界面时
					if (isPowerChange) {
						isPowerChange = false;
					} else {
						startMediaPlayer();
						pause = false;
						play_btn.setBackgroundResource(R.drawable.pause_new_btn);
					}
				} else {// 从客户端主界面切换到其它界面时
					if (mMediaPlayer != null) {
						mMediaPlayer.pause();
						pause = true;
						play_btn.setBackgroundResource(R.drawable.play_new_btn);
					}
				}
			}
			super.onWindowFocusChanged(isFocus);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mAdManager!=null && mAdManager.isAdPlaying()){
			mAdManager.onResume();
		}else{
			// When the keyguard is up, checkKeyguard only marks the video as paused; onPrepared
			// and the focus handling honor that mark.
			checkKeyguard();
		}
	}
	
	
	/**
	 * Pausing goes through play_btn.performClick, so the pause flag and the button art change
	 * exactly as they do for a user tap.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Trace.i("adtest", "onPause");
		if(mAdManager!=null && mAdManager.isAdPlaying()){
			mAdManager.onPause();
		}else{
		if (status == Global.PLAYING_VIDEO) {
			Trace.i("PlayVideoFullActivity", "PlayVideoFullActivity onPause");
			progress_buffering.setVisibility(View.GONE);
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				play_btn.performClick();
			}
			SharedPreferences.Editor edit = preference.edit();
			// A position of 0 removes the saved key, so the next start begins at the top; a
			// position such as 93000 ms is stored under "resume_point:" plus flvid and restored by
			// initVideoPlayData.
			if (currentPosition == 0) {
				edit.remove(getResumePointKey());
			} else {
				edit.putInt(getResumePointKey(), currentPosition);
			}
			edit.commit();
			if (currentPosition > 0) {
				System.out.println("currentPosition=>" + currentPosition);
				// Logged-in users get a server play record, built only when getGoUrl succeeds;
				// anonymous users get the position written to the local play-record table.
				UserBean user = getWoleApplication().getLoginedUser();
				if (user != null) {
					String goUrl = getGoUrl(videoBean);
					if (!TextUtils.isEmpty(goUrl)) {
						new PostPlayRecordAsyncTask(videoBean, currentPosition,
								goUrl, user.getUserid()).execute();
					}
				} else {
					AppConfig.sqlCache.cacheDao.updatePlayRecord(
							flvid, String.valueOf(currentPosition));
				}
			}
		}
		}
	}

	/**
	 * 注册screen广播
	 */
	private void registerScreenActionReceiver() {
		// Only screen-on is needed, because the flag it sets only suppresses the next automatic
		// restart.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(powerReceiver, filter);
	}

	/**
	 * The user-path segment comes from the numeric vid: for vid "1000", 1000 % 88 = 32 and 32 + 11
	 * = 43. A non-numeric vid or a null bean throws, and the method returns null, which callers
	 * treat as no URL.
	 */
	private String getGoUrl(VideoBean videoBean) {
		try {
			return String.format("http://www.videoportal.example/u%s/v_%s.html",
					String.valueOf(Integer.valueOf(videoBean.getVid()) % 88 + 11),
					videoBean.getTextid());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The player is released first, then queued progress messages are dropped, and then the
	 * receivers registered in initVideoPlay are removed and the timer is cancelled.
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * and the try block absorbs that.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Trace.i("adtest", "onDestory");
		destroyMediaPlayer();
		if (mHandler != null) {
			mHandler.removeMessages(MEDIA_PLAYER_PROGRESS_UPDATE);
		}
		try {
			if (mRightBarReceiver != null) {
				unregisterReceiver(mRightBarReceiver);
			}
			if (headsetPlugReceiver != null) {
				unregisterReceiver(headsetPlugReceiver);
			}
			if (powerReceiver != null) {
				unregisterReceiver(powerReceiver);
			}
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Trace.i("qa", "onActivityResult:" + data);
	}

	/**
	 * Ties the player's life to the surface: a new surface builds a player for videoUrl, and a
	 * destroyed surface releases it. Both are skipped while an ad owns the surface.
	 */
	private class SurfaceHolderCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Trace.i("adtest", "surfaceCreated");
			if (mAdManager == null || !mAdManager.isAdPlaying()) {
				createMediaPlayer(videoUrl);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Trace.i("adtest", "surfaceDestroyed, ad is playing:"
					+ (mAdManager==null ? "false": mAdManager.isAdPlaying()));
			if(mAdManager==null || !mAdManager.isAdPlaying()){
				destroyMediaPlayer();
			}
		}
	}

	/**
	 * The callback is removed before it is added, so repeated calls for messages 16 and 153 never
	 * register it twice. surfaceCreated is then called directly, because adding a callback to a
	 * surface that already exists produces no new creation event; this builds the player right
	 * away.
	 */
	protected void initializeControls() {
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		if (mSurfaceHolderCallback == null) {
			mSurfaceHolderCallback = new SurfaceHolderCallback();
		}
		mSurfaceHolder.removeCallback(mSurfaceHolderCallback);
		mSurfaceHolder.addCallback(mSurfaceHolderCallback);
		mSurfaceHolderCallback.surfaceCreated(mSurfaceHolder);
	}

	/**
	 * 初始化mediaplay对象
	 */
	protected void createMediaPlayer(String playUrl) {
		Log.i("player6", "player6");
		mMediaPlayer = MyMediaPlayer.getInstance();
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnProgressUpdateListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.reset();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setDisplay(mSurfaceHolder);
		mMediaPlayer.setDataSource(playUrl);
		mMediaPlayer.prepareAsync();
	}

	/**
	 * Starts only when a player exists, it is not already playing and the window has focus;
	 * otherwise this is a no-op, for example under the keyguard.
	 */
	protected void startMediaPlayer() {
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying() && isFocus) {
			mMediaPlayer.start();
		}
	}

	/**
	 * The display is detached before release, and the field is cleared so that every later null
	 * check skips the player.
	 */
	protected void destroyMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 取出本地存储的视频模式
	 * 
	 * @return 视频模式
	 */
	public int getVideoMode() {
		// Falls back to Global.VIDEO_MODE_GAOQING when no quality has been saved yet.
		int mode = preference.getInt("video_mode", Global.VIDEO_MODE_GAOQING);
		return mode;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_relateVideo:
			if (sliding_menu_view.getCurrentScreen() == 0) {
				sliding_menu_view.snapToScreen(1);
			} else {
				sliding_menu_view.snapToScreen(0);
			}
			break;
		// There are four cases. When the player is stopped, it starts and pause is cleared. When
		// it is playing and not marked paused, it pauses and pause is set. When it is playing but
		// marked paused, startMediaPlayer does nothing because it is already playing, so only the
		// flag and art are reset.
		case R.id.play_btn: // 控制视频的播放和暂停
			if (mMediaPlayer != null) {
				if (!mMediaPlayer.isPlaying()) {
					if (!pause) {
						System.out.println(1);
						play_btn.setBackgroundResource(R.drawable.pause_new_btn);
						startMediaPlayer();
						pause = false;

					} else {
						System.out.println(2);
						startMediaPlayer();

						pause = false;
						play_btn.setBackgroundResource(R.drawable.pause_new_btn);
					}
				} else {
					if (!pause) {
						System.out.println(3);
						mMediaPlayer.pause();
						pause = true;
						play_btn.setBackgroundResource(R.drawable.play_new_btn);
					} else {
						System.out.println(4);
						startMediaPlayer();

						pause = false;
						play_btn.setBackgroundResource(R.drawable.pause_new_btn);
					}
				}
			}
			break;
		// Mute toggle: a positive volume is saved and set to 0. At 0 the saved level is restored,
		// or half the maximum when none was saved, for example 7 for a maximum of 15.
		case R.id.btnVolume:
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (volume > 0) {
				streamVolumeBeforeMute = volume;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				if (streamVolumeBeforeMute == 0) {
					streamVolumeBeforeMute = streamMaxVolume / 2;
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						streamVolumeBeforeMute, 0);
			}
			syncVolumeStatus();
			break;
		case R.id.btnDownload:
		case R.id.cache_btn:
			if (isDown) {
				showToast(R.string.already_down);
			} else {
				goDown();
			}
			break;

		case R.id.btnFav:
			if (isCollect) {
				showToast("这个视频已经收藏！");
			} else {// 收藏进去
				cacheVideo();
			}
			break;
		// Votes are recorded per flvid in an application-wide map, so a second vote on the same
		// video is refused, with the toast shown once per loaded video because initVideoPlayData
		// clears isToastShowed.
		case R.id.rlUpFlv:
			if (mWoleApplication.getCurrentUpAndDownRecords().containsKey(
					flvid)) {
				if (!isToastShowed) {
					Toast.makeText(this, "您已经点过！", Toast.LENGTH_SHORT).show();
					isToastShowed = true;
				}
			} else {
				if (videoBean != null) {
					updateUpAndDownCount(videoBean.getUser_id(), "up", flvid,
							mLoginedUserBean);
				}
			}
			break;
		case R.id.rlDownFlv:
			if (mWoleApplication.getCurrentUpAndDownRecords().containsKey(
					flvid)) {
				if (!isToastShowed) {
					Toast.makeText(this, "您已经点过！", Toast.LENGTH_SHORT).show();
					isToastShowed = true;
				}
			} else {
				if (videoBean != null) {
					updateUpAndDownCount(videoBean.getUser_id(), "down", flvid,
							mLoginedUserBean);
				}
			}
			break;
		// The share page address is built from textid with a fixed path segment, not the
		// vid-derived segment from getGoUrl.
		case R.id.ibtnQZone:
			Trace.i("qa", "qzone clicked");
			if (videoBean != null) {
				String textid = videoBean.getTextid();
				String playUrl = "http://www.videoportal.example/u56/v_" + textid + ".html";
				TencentManager.getInstance().shareToQZone(this, title,
						videoBean.getBimg(), playUrl);
			}
			break;
		case R.id.ibtnSinaWeibo:
			Trace.i("qatest", "sina clicked");
			startShareActivity("sina");
			break;
		default:
			break;
		}
	}

	/**
	 * Besides returning the result, it stores it in isHasNetwork, which showControlBar reads later
	 * to decide whether to reveal the network-only controls.
	 */
	private boolean isHasNetwork() {
		String networkType = new NetworkUtil(this).getNetworkType();
		if (networkType == null) {
			Toast.makeText(this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			isHasNetwork = false;
		} else {
			isHasNetwork = true;
		}
		return isHasNetwork;
	}

	/**
	 * Player positions are in milliseconds because the max is set to the duration on prepare; only
	 * user drags seek, while timer-driven setProgress calls just update seekbar_prog.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			startHideThread();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			stopHideThread();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			seekbar_prog = progress;
			if (fromUser) {
				if (mMediaPlayer != null) {
					Trace.i("adtest", "onProgressChanged:" + progress);
					mMediaPlayer.seekTo(progress);
				}
			}
		}
	};

	private static int seekbar_prog = 0;

	/**
	 * Like the other player callbacks below, this only posts to mHandler, so the seek bar is
	 * touched only in handleMessage.
	 */
	@Override
	public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
		sendMessage(percent, 0, MEDIA_PLAYER_BUFFERING_UPDATE, null);
	}

	@Override
	public void onCompletion(AbsMediaPlayer player) {
		// Ignored while an ad plays, so the end of a pre-roll is never taken for the end of the
		// video.
		if(mAdManager==null || !mAdManager.isAdPlaying()){
			Trace.i("adtest", "MediaPlayer onCompletion");
			sendMessage(0, 0, MEDIA_PLAYER_COMPLETION, null);
		}
	}

	/**
	 * Set by an error with what equal to 1; it stops the completion handler from closing the
	 * screen after a single video.
	 */
	boolean isError = false;

	@Override
	public boolean onError(AbsMediaPlayer mp, int what, int extra) {
		Trace.i("adtest", "MEDIA_PLAYER_ERROR:" + what + "   extra:" + extra);
		sendMessage(what, extra, MEDIA_PLAYER_ERROR, null);
		return false;
	}

	@Override
	public boolean onInfo(AbsMediaPlayer mp, int what, int extra) {
		sendMessage(what, extra, MEDIA_PLAYER_INFO, null);
		return false;
	}

	@Override
	public void onVideoSizeChangedListener(AbsMediaPlayer mp, int width,
			int height) {
		sendMessage(width, height, MEDIA_PLAYER_VIDEO_SIZE_CHANGED, null);
	}

	@Override
	public void onProgressUpdate(AbsMediaPlayer mp, int currentPosition,
			int totalDuration) {
		System.out.println("onProgressUpdate");
		sendMessage(currentPosition, totalDuration,
				MEDIA_PLAYER_PROGRESS_UPDATE, null);
	}

	/**
	 * Queues a progress refresh and then the prepared message on mHandler; both are handled in
	 * that order.
	 */
	@Override
	public void onPrepared(AbsMediaPlayer arg0) {
		System.out.println("onProgressUpdate");
		mHandler.sendEmptyMessage(MEDIA_PLAYER_PROGRESS_UPDATE);
		sendMessage(0, 0, MEDIA_PLAYER_PREPARED, null);
	}

	protected static final int MEDIA_ADVERTISE_INFO_READY = 0x4008;
	protected static final int MEDIA_ADVERTISE_INFO_FAILED = 0x4009;
	protected static final int MEDIA_ADVERTISE_PROGRESS_CHANGED = 0x400A;

	/**
	 * Codes for mHandler; dataHandler uses its own plain numeric codes, and the two handlers never
	 * share a queue.
	 */
	private static final int MEDIA_PLAYER_BUFFERING_UPDATE = 0x4001;
	private static final int MEDIA_PLAYER_COMPLETION = 0x4002;
	private static final int MEDIA_PLAYER_ERROR = 0x4003;
	private static final int MEDIA_PLAYER_INFO = 0x4004;
	private static final int MEDIA_PLAYER_PREPARED = 0x4005;
	private static final int MEDIA_PLAYER_PROGRESS_UPDATE = 0x4006;
	private static final int MEDIA_PLAYER_VIDEO_SIZE_CHANGED = 0x4007;
	/**
	 * Handled by dataHandler, which asks needShowAd whether a pre-roll must play first.
	 */
	private final static int MSG_SHOW_AD = 0x0112;
	private static final String VIDEO_SWF_URL_PREFIX = "http://player.videoportal.example/v_";
	private static final String VIDEO_PAGE_URL_PREFIX = "http://www.videoportal.example/u56/v_";
	private static final String VIDEO_SWF_URL_SUFFIX = ".swf";
	private static final String VIDEO_PAGE_URL_SUFFIX = ".html";
	private Button play_btn;
	private SeekBar mSeekBar = null;
	private AudioManager audioManager;
	private TextView playtime;
	private TextView durationTime;
	private SurfaceHolder mSurfaceHolder;
	private RelativeLayout progress_rl;
	/**
	 * handlerInit replaces this handler each time it runs. Messages already queued on an older
	 * instance are still delivered to that instance, and it reads the same fields.
	 */
	private Handler mHandler = null;// android.os.Handler

	/**
	 * Length of the current stream in milliseconds, set when it is prepared; the buffering update
	 * scales its percentage by it.
	 */
	private int duration;
	/**
	 * Updated on each progress tick; onPause persists it, and completion resets it to 0 before
	 * advancing.
	 */
	private int currentPosition = 0;
	private int currentAdvPosition = 0;
	private SurfaceView surfaceView;
	/**
	 * Holds the user's or keyguard's wish to stay paused; onPrepared pauses again right after
	 * starting when it is set.
	 */
	private boolean pause = false;
	private SharedPreferences preference;
	private Timer timer;
	private RelativeLayout control_bar;
	private TextView video_title_tv;
	private Thread thread;
	/** 隐藏标记 */
	private boolean isHide = false;
	private RelativeLayout action_bar_rl;
	private SurfaceHolderCallback mSurfaceHolderCallback = null;
	private int videoType;
	private TextView dialog_tv;
	private String videoUrl = null;
	/**
	 * A position to seek to once after the next prepare, loaded from the resume point or taken
	 * from currentPosition on a quality switch, and then cleared.
	 */
	private int switchCurrentTime = 0;

	/**
	 * Compared against Global.PLAYING_VIDEO by the lifecycle callbacks before any player work.
	 */
	private int status = 0;
	private String title = null;
	private boolean isCollect = false;
	private boolean isDown = false;
	private boolean isSwitchedVideoMode = false;
	private int currentVideoIndex;
	private MyMediaPlayer mMediaPlayer;
	/**
	 * Set on screen-on and consumed by the next gain of window focus.
	 */
	private boolean isPowerChange = false;
	private boolean isCallByDetail = false;
	private boolean isCallByShare = false;
	/**
	 * True while the detail, share or related panel is open; the hide thread then leaves the bar
	 * visible.
	 */
	private boolean isRightBarShowed = false;
	private WoleApplication mWoleApplication;
	private UserBean mLoginedUserBean;

	private boolean isHasNetwork;
	private boolean isShareShowed = false;
	private boolean isDetailShowed = false;
	private boolean isToastShowed = false;

	/**
	 * The id of the view that had focus when the bar was hidden, so showControlBar can give focus
	 * back to it.
	 */
	private int focusId;
	private RightBarReceiver mRightBarReceiver;
	private HeadsetPlugReceiver headsetPlugReceiver;
	public static final String RECEIVER_ACTION = "right.bar.show";
	/**
	 * Starts true, so playback may begin before the first focus callback arrives.
	 */
	private boolean isFocus = true;
	private int playerVolume;
	/**
	 * Stays null until the first needShowAd call, and is set back to null whenever ads are
	 * switched off.
	 */
	private AdManager mAdManager = null;
	private RelativeLayout mLayoutRealVideo;


	@InjectView(R.id.ivUpFlv)
	ImageView ivUpFlv;

	@InjectView(R.id.ivDownFlv)
	ImageView ivDownFlv;

	@InjectView(R.id.tvUpCount)
	TextView tvUpCount;

	@InjectView(R.id.tvDownCount)
	TextView tvDownCount;

	@InjectView(R.id.rgVideoMode)
	RadioGroup rgVideoMode;

	@InjectView(R.id.rbGaoqing)
	RadioButton rbGaoqing;

	@InjectView(R.id.rbLiuchang)
	RadioButton rbLiuchang;

	@InjectView(R.id.btnNextVideo)
	Button btnNextVideo;

	@InjectView(R.id.btnPreviousVideo)
	Button btnPreviousVideo;

	@InjectView(R.id.ibtnQZone)
	ImageButton ibtnQZone;

	@InjectView(R.id.ibtnSinaWeibo)
	ImageButton ibtnSinaWeibo;

	@InjectView(R.id.btnFav)
	CheckBox btnFav;

	@InjectView(R.id.btnDownload)
	CheckBox btnDownload;

	@InjectView(R.id.ib_relateVideo)
	ImageButton ib_relateVideo;

	@InjectView(R.id.btnVolume)
	Button btnVolume;

	@InjectView(R.id.sbVolume)
	SeekBar sbVolume;

	@InjectView(R.id.tvTitle)
	TextView tvTitle;

	@InjectView(R.id.tvDetail)
	TextView tvDetail;

	@InjectView(R.id.sliding_menu_view)
	SlidingMenuView sliding_menu_view;

	@InjectView(R.id.btnShare)
	CheckBox cbShare;

	@InjectView(R.id.cbDetail)
	CheckBox cbDetail;

	@InjectView(R.id.llRightShareBlock)
	View llRightShareBlock;

	@InjectView(R.id.llLeftShareBlock)
	View llLeftShareBlock;

	@InjectView(R.id.llRightCenterLeftBlock)
	LinearLayout llRightCenterLeftBlock;

	@InjectView(R.id.llRightCenterRightBlock)
	LinearLayout llRightCenterRightBlock;

	@InjectView(R.id.right_sliding_list)
	ListView right_sliding_list;

	@InjectView(R.id.sliding_body)
	RelativeLayout sliding_body;

	@InjectView(R.id.right_sliding_tab)
	LinearLayout right_sliding_tab;

	@InjectView(R.id.rlRoot)
	View rlRoot;

	@InjectView(R.id.rlUpFlv)
	RelativeLayout rlUpFlv;

	@InjectView(R.id.rlDownFlv)
	RelativeLayout rlDownFlv;

	@InjectView(R.id.progress_buffering)
	private View progress_buffering;
	/**
	 * 0 means no deadline. The start of buffering sets it to now plus 60 seconds, and the timer
	 * sends 0x9999, handled as case 39321, once that time has passed.
	 */
	private long bufferingTimeoutTimestamp;
	private TVListBean vlist;
	private List<SimpleVVideoBean> mSimpleVVideoBeans;
	private SameVideoForFullAdapter mSameVideoForFullAdapter;
	/**
	 * Remembered by the mute button, so unmuting restores the earlier level.
	 */
	private int streamVolumeBeforeMute;
	private int streamMaxVolume;
	private int volumnDetla;
	/**
	 * Only records that the screen came on; the decision not to restart is made in
	 * onWindowFocusChanged.
	 */
	private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				isPowerChange = true;
			}
		}
	};

	/**
	 * Created during field initialization, so it runs on the thread that constructs the activity.
	 * It turns background results into UI changes: load completion, ad gating, favorite toasts,
	 * panel switches, vote counts and the related list.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The video is loaded and no ad is pending: the surface callback is hooked up, which
			// creates the player, the seek bar is enabled and both check boxes are synced to the
			// flags found during loading.
			case 16:
				dialog_tv.setText("");
				initializeControls();
				handlerInit();
				mSeekBar.setEnabled(true);
				btnFav.setChecked(isCollect);
				btnDownload.setChecked(isDown);
				break;
			// Quality switch: the current position is kept in switchCurrentTime, so a switch at
			// 120000 ms makes the new stream seek to 120000 once it is prepared.
			case 153:// 切换视频清晰度
				DebugLog.i("videoUrl", videoUrl);
				dialog_tv.setText("");
				initializeControls();
				handlerInit();
				mSeekBar.setEnabled(true);
				switchCurrentTime = currentPosition;
				break;
			case 2:
				pd.dismiss();
				break;
			case 49:
				showToast(R.string.cache_null);
				break;
			case 50:
				isCollect = true;
				showToast(R.string.cache_success);
				break;
			// When needShowAd returns false the video starts at once; when it shows an ad,
			// onPreAdPlayFinish sends 16 later.
			case MSG_SHOW_AD:
				if(!needShowAd(videoBean)){
					dataHandler.sendEmptyMessage(16);
				}
				break;
			case 51:
				showToast(R.string.cache_error);
				break;
			// Also reached as 0x011 from initVideoData when no bean or no URL could be found; it
			// shows the error text and resets the player.
			case 17:
				dialog_tv.setText(R.string.video_err);
				if (mMediaPlayer != null) {
					Trace.i("adtest", "case 0x011:");
					mMediaPlayer.reset();
				}
				break;
			case 1048609:// 隐藏控制栏
				hideControlBar();
				break;
			case 4370:
				stopHideThread();
				break;
			// Sent by sliding_menu_view with the page index in msg.obj. Page 1 means the list is
			// open, which keeps the bar up; page 0 clears the flag unless share or detail is still
			// open. The hide countdown is restarted either way.
			case 4369:// 侧边栏页面切换
				int whichPage= (Integer) msg.obj;
				if (videoType == 2) {
					if (whichPage == 0) {
						ib_relateVideo.setImageResource(R.drawable.tv_list_out);
						if (!isShareShowed && !isDetailShowed) {
							isRightBarShowed = false;
						}
					} else {
						ib_relateVideo.setImageResource(R.drawable.tv_list_over);
						isRightBarShowed = true;
					}
				} else {
					if (whichPage == 0) {
						ib_relateVideo.setImageResource(R.drawable.relate_video_out);
						if (!isShareShowed && !isDetailShowed) {
							isRightBarShowed = false;
						}
					} else {
						ib_relateVideo.setImageResource(R.drawable.relate_video_over);
						isRightBarShowed = true;
					}
				}
				startHideThread();
				break;
			case 4371:// 视频简介
				introduce = (String) msg.obj;
				tvDetail.setText("简介：" + introduce);
				break;
			// msg.obj holds {ups, downs} as strings, with "null" already replaced by "0".
			case Global.FLV_GET_UPS_AND_DOWNS_LABEL:// 顶和踩的数量
				String[] upsAndDowns = (String[]) msg.obj;
				tvUpCount.setText(upsAndDowns[0]);
				tvDownCount.setText(upsAndDowns[1]);
				break;
			// msg.obj holds {"ups" or "downs", new count}, or null on failure. A successful vote
			// is stored in the application map, so further votes on this video are refused.
			case Global.FLV_UPDATE_UPS_AND_DOWNS_LABEL:// 顶或踩的结果
				String[] updateUpsAndDowns = (String[]) msg.obj;
				if (updateUpsAndDowns != null) {
					if (updateUpsAndDowns[0].equals("ups")) {
						tvUpCount.setText(updateUpsAndDowns[1]);
						ivDownFlv.setImageResource(R.drawable.flv_down_out);
						ivUpFlv.setImageResource(R.drawable.flv_up_over);
					} else if (updateUpsAndDowns[0].equals("downs")) {
						tvDownCount.setText(updateUpsAndDowns[1]);
						ivUpFlv.setImageResource(R.drawable.flv_up_out);
						ivDownFlv.setImageResource(R.drawable.flv_down_over);
					}
					mWoleApplication.getCurrentUpAndDownRecords().put(flvid,
							updateUpsAndDowns[0]);
				} else {
					Toast.makeText(PlayVideoFullActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// For a TV list, the current episode's row is scrolled to 25 px below the top of the
			// list.
			case 545://绑定相关视频数据
				mSameVideoForFullAdapter = new SameVideoForFullAdapter(PlayVideoFullActivity.this, mSimpleVVideoBeans,flvid);
				right_sliding_list.setAdapter(mSameVideoForFullAdapter);
				if(videoType==2){
					for (int i = 0; i < mSimpleVVideoBeans.size(); i++) {
						SimpleVVideoBean simpleVVideoBean = mSimpleVVideoBeans.get(i);
						if (simpleVVideoBean.getFlvid().equals(flvid)) {
							right_sliding_list.setSelectionFromTop(i, 25);
							break;
						}
					}
				}
				break;
				
			// The buffering deadline has passed: the player is released, the error text is shown
			// and the deadline is cleared, so the timer does not fire this again.
			case 39321:// 缓冲超时
				destroyMediaPlayer();
				progress_rl.setVisibility(View.VISIBLE);
				dialog_tv.setText(R.string.video_err);
				bufferingTimeoutTimestamp = 0;
				if (mMediaPlayer != null) {
					Trace.i("adtest", "case 0x9999");
					mMediaPlayer.reset();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Kept in a field so that the ad listener can detach and reattach the same instance.
	 */
	private View.OnClickListener mRootViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			toggleControlPanel();
		}
	};

	/**
	 * On plug or unplug, the level shown on sbVolume is applied to the music stream twice, 20 ms
	 * apart, and then the controls are resynced. The sleep runs on the receiver's thread.
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver {
		private static final String TAG = "HeadsetPlugReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("state")) {
				// 监听耳机的插拔事件
				int volume = sbVolume.getProgress();
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				DebugLog.i(TAG, TAG + ": volumn:" + volume);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				syncVolumeStatus();
			}
		}
	}

	/**
	 * Any other value of the "action" extra is ignored.
	 */
	private class RightBarReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			if ("share".equals(action)) {
				hideControlBar();
			}
		}
	}

	/**
	 * Runs on the Timer's own thread and only posts messages, so no view is touched here.
	 */
	private class UpdateProgressBarTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MEDIA_PLAYER_PROGRESS_UPDATE);
			}
			
			if(bufferingTimeoutTimestamp>0 && System.currentTimeMillis()>=bufferingTimeoutTimestamp){
				dataHandler.sendEmptyMessage(0x9999);
			}
		}
	}

	/**
	 * The bean, position, URL and user are captured when the task is built, so later changes to
	 * the activity's fields do not alter the record being sent.
	 */
	private class PostPlayRecordAsyncTask extends AsyncTask {
		private VideoBean videoBean;
		private int currentPosition;
		private String goUrl;
		private String userId;

		private PostPlayRecordAsyncTask(VideoBean videoBean, int currentPosition, String goUrl, String userId) {
			this.videoBean = videoBean;
			this.currentPosition = currentPosition;
			this.goUrl = goUrl;
			this.userId = userId;
		}

		@Override
		protected Object doInBackground(Object... params) {
			JSONObject data = new JSONObject();
			try {
				try {
					// The subject is sent URL-encoded as UTF-8, and the raw text is used if
					// encoding fails.
					data.put("Subject", URLEncoder.encode(videoBean.getSubject(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					data.put("Subject", videoBean.getSubject());
				}
				data.put("totaltime", Integer.valueOf(videoBean.getDuration()));
				data.put("id", Integer.valueOf(videoBean.getVid()));
				data.put("dateline",System.currentTimeMillis()/1000);
				// Converted from milliseconds to whole seconds, so 93500 ms is sent as 93;
				// dateline is also in seconds.
				data.put("playtime", currentPosition / 1000);
				data.put("go_url", goUrl);
				data.put("from", "android pad");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray datas = new JSONArray();
			datas.put(data);
			Map<String, String> httpParams = new HashMap<String, String>();
			httpParams.put("member_id", userId);
			String value = datas.toString();
			httpParams.put("view_recs", value);
			DebugLog.i("API_SUBMIT_PLAYRECORD", userId);
			DebugLog.i("API_SUBMIT_PLAYRECORD", value);
			try {
				// A 200 response with body "1" means the record was stored; either outcome is only
				// logged, and nothing is retried.
				ResultData resultData = NetworkUtil.doPostCode(
						PlayVideoFullActivity.this,
						"http://msg.ua.videoportal.example/api/add_view_recs.php", httpParams, 15000,
						15000, false);
				if (resultData.statusCode == 200) {
					if ("1".equals(resultData.data)){
						DebugLog.i("SubmitPlayRecord", "submit play record successfully");
					}else{
						DebugLog.i("SubmitPlayRecord", "failed to submit play record");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Volume keys change the music stream by volumnDetla, clamped to 0 to max: with a maximum of
	 * 15 and a step of 1, pressing up at 15 stays at 15. Returning true consumes the key, so the
	 * system does not apply its own change as well. The controls resync 50 ms later.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			volume += volumnDetla;
			if (volume > streamMaxVolume) {
				volume = streamMaxVolume;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			volume -= volumnDetla;
			if (volume < 0) {
				volume = 0;
			}
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		// 稍后同步音量控件的显示
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncVolumeStatus();
			}
		}, 50);
		return true;
	}

	/**
	 * Posts to dataHandler rather than mHandler; arg2 is only logged and is not placed in the
	 * message.
	 */
	public void sendMessage(int arg1, int arg2, int msg, boolean bl) {
		DebugLog.i("PlayVideo=>arg2", arg2 + "--" + msg);
		Message message = dataHandler.obtainMessage();
		message.arg1 = arg1;
		message.what = msg;
		message.obj = bl;
		dataHandler.sendMessage(message);
	}

	/**
	 * All player callbacks go through this overload to mHandler.
	 */
	@Override
	public void sendMessage(int arg1, int arg2, int what, Object o) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.what = what;
		msg.obj = o;
		mHandler.sendMessage(msg);
	}

	/**
	 * commit writes synchronously before returning, so prepareVideoUrlByVideoModel reads the new
	 * value right away.
	 */
	public void writeVideoModePreference(int videoModel) {
		preference.edit().putInt("video_mode", videoModel).commit();
	}

	/**
	 * Showing the bar restarts the countdown; hiding it also unchecks both panels, and their
	 * listeners then hide the blocks.
	 */
	public void toggleControlPanel() {
		if (isHide) {
			showControlBar();
			startHideThread();
		} else {
			hideControlBar();
			cbShare.setChecked(false);
			cbDetail.setChecked(false);
		}
	}

	/**
	 * setProgress here fires the volume bar's listener with fromUser false, so nothing is written
	 * back.
	 */
	private void syncVolumeStatus() {
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		sbVolume.setProgress(volume);
		if (volume == 0) {
			btnVolume.setBackgroundResource(R.drawable.no_voice_btn);
		} else {
			btnVolume.setBackgroundResource(R.drawable.voice_btn);
		}
	}

	/**
	 * In list mode the index of nFlvid is looked up, and the index is left unchanged if the id is
	 * not in the list; the no-argument overload then takes flvid and title from that index, so
	 * nTitle and nIntroduce are not used. Other modes take all three values as given.
	 */
	private void initVideoPlayData(String nFlvid, String nTitle,
			String nIntroduce) {
		if (videoType == 2) {
			List<SimpleVVideoBean> simpleVVideoBeans = vlist.getVtList();
			for (int i = 0; i < simpleVVideoBeans.size(); i++) {
				SimpleVVideoBean simpleVVideoBean = simpleVVideoBeans.get(i);
				if (simpleVVideoBean.getFlvid().equals(nFlvid)) {
					currentVideoIndex = i;
					break;
				}
			}
		} else {
			flvid = nFlvid;
			title = nTitle;
			introduce = nIntroduce;
		}

		initVideoPlayData();
	}

	/**
	 * The order matters: list mode derives flvid first, the resume point is loaded into
	 * switchCurrentTime before initVideoData starts loading, and the next prepare then seeks
	 * there.
	 */
	private void initVideoPlayData() {
		progress_rl.setVisibility(View.VISIBLE);
		if (videoType == 2) {
			flvid = vlist.getVtList().get(currentVideoIndex).getFlvid();
			title = vlist.getVtList().get(currentVideoIndex).getTitle();
		}
		if (hasNextVideo()) {
			btnNextVideo.setBackgroundResource(R.drawable.next_video_btn);
		} else {
			btnNextVideo.setBackgroundResource(R.drawable.next_video_over);
		}
		if (hasPreviousVideo()) {
			btnPreviousVideo
					.setBackgroundResource(R.drawable.previous_video_btn);
		} else {
			btnPreviousVideo
					.setBackgroundResource(R.drawable.previous_video_over);
		}
		switchCurrentTime = preference.getInt(getResumePointKey(), 0);

		initVideoData();

		int videoMode = getVideoMode();
		// The radio button is checked before this call attaches its listener, so restoring the
		// saved quality does not itself trigger a reload.
		if (videoMode == Global.VIDEO_MODE_GAOQING) {
			rbGaoqing.setChecked(true);
		} else {
			rbLiuchang.setChecked(true);
		}

		rgVideoMode
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rbGaoqing) {
							writeVideoModePreference(Global.VIDEO_MODE_GAOQING);
						} else {
							writeVideoModePreference(Global.VIDEO_MODE_LIUCHANG);
						}
						// A quality change rebuilds videoUrl from the current bean and sends 153,
						// which rebuilds the player at the same position.
						prepareVideoUrlByVideoModel();
						progress_rl.setVisibility(View.VISIBLE);
						dataHandler.sendEmptyMessage(153);
					}
				});

		video_title_tv.setText(title);
		tvTitle.setText(title);
		tvDetail.setText("简介：" + introduce);

		startHideThread();

		// Without a network the related list and share controls are hidden, and showControlBar
		// keeps them hidden by reading isHasNetwork.
		if (isHasNetwork()) {
			getUpAndDownCount(flvid);
		} else {
			ib_relateVideo.setVisibility(View.GONE);
			right_sliding_tab.setVisibility(View.GONE);
			llLeftShareBlock.setVisibility(View.GONE);
		}

		isToastShowed = false;
		// Vote icons reflect any vote already recorded in the application map for this id.
		if (mWoleApplication.getCurrentUpAndDownRecords().containsKey(flvid)) {
			String type = mWoleApplication.getCurrentUpAndDownRecords().get(flvid);
			if (type.equals("ups")) {
				ivDownFlv.setImageResource(R.drawable.flv_down_out);
				ivUpFlv.setImageResource(R.drawable.flv_up_over);
			} else if (type.equals("downs")) {
				ivDownFlv.setImageResource(R.drawable.flv_down_over);
				ivUpFlv.setImageResource(R.drawable.flv_up_out);
			}
		} else {
			ivDownFlv.setImageResource(R.drawable.flv_down_out);
			ivUpFlv.setImageResource(R.drawable.flv_up_out);
		}

		// List mode fills the related list from vlist right away; other modes fetch related videos
		// at the end of initVideoData.
		if (vlist != null) {
			initRelateVideos();
		}
	}

	/**
	 * Only list playback has a previous episode, and only when the index is not 0.
	 */
	private boolean hasPreviousVideo() {
		return videoType != 1 ? currentVideoIndex != 0
				: false;
	}

	/**
	 * For any videoType other than 1, vlist must be non-null, because its size is read here.
	 */
	private boolean hasNextVideo() {
		return videoType != 1 ? currentVideoIndex < vlist.getVtList().size() - 1
				: false;
	}
	
	
	
	/**
	 * Resolves the video on a background task. The sources are tried in this order: favorites
	 * cache, then downloaded file, then favorite status, then download table, then network
	 * metadata, and a URL is picked by quality when no local file exists. The result is message 16
	 * for downloads, MSG_SHOW_AD for streams, or 0x011 when no bean or URL was found.
	 */
	private void initVideoData() {
		getDataTask = new UserAsyncTask(this, dataHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer,Void,Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				videoUrl = null;
				if (flvid == null) {
					return 0;
				}
				// Launched from the favorites screen: the bean comes from the local cache table,
				// and finding it marks the video as favorited.
				if (getIntent().getStringExtra("activity") != null) {
					if ("VideoCache".equals(getIntent().getStringExtra(
							"activity"))) {
						videoBean = AppConfig.sqlCache.cacheDao.fetchVideoCache(flvid);
						if (videoBean != null) {
							isCollect = true;
						}
					}
				}
				if (getIntent().getStringExtra("activity") != null) {
					// Launched from the download manager: the local file is used only when the
					// status is SUCCESS_DOWN, the path is not empty or the text "null", and the
					// file exists.
					if ("DownManage".equals(getIntent().getStringExtra("activity"))) {
						videoBean = AppConfig.sqlCache.cacheDao.fetchVideoDown(flvid);
						if (videoBean != null) {
							if (String.valueOf(VideoDownService.SUCCESS_DOWN).equals(videoBean.getIsdown())) {
								if (videoBean.getVideoPath() != null && !"".equals(videoBean.getVideoPath())
										&& !"null".equals(videoBean.getVideoPath())) {
									String video_path = videoBean.getVideoPath();
									System.out.println("video_path=>" + video_path);
									File file = new File(videoBean.getVideoPath());
									if (file.exists()) {
										videoUrl = videoBean.getVideoPath();
										isDown = true;
									}
								}
							}
						}
					}
				}
				// Anonymous users are checked against the local cache table. Logged-in users are
				// checked with an HTTP "exists" query, where code 1 means favorited; a timeout or
				// a parse error leaves isCollect unchanged.
				UserBean loginedUser = getWoleApplication().getLoginedUser();
				if (loginedUser == null) {
					if (isCollect) {
						dataHandler.sendEmptyMessage(129);
					} else {
						VideoBean vb = AppConfig.sqlCache.cacheDao.fetchVideoCache(flvid);
						if (vb != null) {
							isCollect = true;
							videoBean = vb;
							dataHandler.sendEmptyMessage(129);
						}
					}
				} else {
					String checkFavUrl = String.format("http://fav.videoportal.example/index.php?action=Fav&a=exists&data_id=%s&user_id=%s&pct=u",
							flvid, loginedUser.getUserid());
					try {
						ResultData resultData = NetworkUtilOf56
								.doGetCode(PlayVideoFullActivity.this,
										checkFavUrl, 3000, 5000, false);
						if (resultData.statusCode == 200) {
							JSONObject jsonObject = new JSONObject(resultData.data);
							int code = jsonObject.optInt("code", 0);
							if (code == 1) {
								isCollect = true;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (isDown) {// 已经下载
					dataHandler.sendEmptyMessage(0x0083);
				} else {
					// The download table is checked even when the video did not come from the
					// download manager, so a finished download of a streamed video is played from
					// its local file.
					VideoBean vb = AppConfig.sqlCache.cacheDao
							.fetchVideoDown(flvid);
					if (vb != null) {
						dataHandler.sendEmptyMessage(0x0083);
					}
					if (vb != null) {
						if (String.valueOf(VideoDownService.SUCCESS_DOWN).equals(vb.getIsdown())) {
							if (vb.getVideoPath() != null
									&& !"".equals(vb.getVideoPath())
									&& !"null".equals(vb.getVideoPath())) {
								String video_path = vb.getVideoPath();
								System.out.println("video_path=>" + video_path);
								File file = new File(vb.getVideoPath());
								if (file.exists()) {
									isDown = true;
									videoBean = vb;
									videoUrl = vb.getVideoPath();
									videoBean.setVideoPath(vb.getVideoPath());
								}
							}
						}
					}
				}
				// The network is skipped only when a local file URL is already known; a bean taken
				// from the favorites cache without a URL is replaced by fresh network metadata.
				if ((isCollect || isDown) && !TextUtils.isEmpty(videoUrl)) {
				} else {
					String url = "http://vxml.videoportal.example/mobile/" + flvid + "/?src=3gapi";
					videoBean = HomeService.getVideoData(PlayVideoFullActivity.this, url);
					if (videoBean != null) {
						Trace.i("adtest","not collect not down2:"+videoBean.getSubject());
					}
				}
				
				if(videoBean!=null && videoUrl==null){
					prepareVideoUrlByVideoModel();
				}
				if(videoBean!=null && videoUrl!=null ){
					Trace.i("adtest","check ad:"+videoBean.getSubject());
					// Downloaded files start without the ad check; streams go through MSG_SHOW_AD.
					if(isDown){
						dataHandler.sendEmptyMessage(16);
					}else{
						dataHandler.sendEmptyMessage(MSG_SHOW_AD);
					}
					// Anonymous users keep a local play record that holds the bean's text form.
					if (loginedUser == null) {
						videoBean.setTimes(times);
						videoBean.setIntroduce(introduce);
						DebugLog.i("videoBean.toString()", videoBean.toString());
						AppConfig.sqlCache.cacheDao.insertPlayRecordData(
								flvid, videoBean.toString());
					}

					// The view count is reported on a separate thread; if anything throws, the
					// stat URL built so far is handed to MiscUtil.addOfflineVVItem.
					new Thread() {
						@Override
						public void run() {
							String url = "";
							try {
								url = String
										.format("http://stat2.corp.videoportal.example/stat.gif?statid=android_pad_app&site_ind_user=&all_ind_user=&isunion=&unionid=&siteid=&alexa=&cp=&channelid=&cid=%s&pid=&r=&l=%s&%s",
												videoBean.getCid(),
												URLEncoder
														.encode(
																getGoUrl(videoBean),
																"utf-8"),
												ClientInfo
														.getClientInfoVV(PlayVideoFullActivity.this));
								DebugLog.i("VV_State",
										"try to invoke vv state: " + url);
								NetworkUtil.doGet(PlayVideoFullActivity.this,
										url);
								DebugLog.i("VV_State",
										"successfully vv state: " + url);
							} catch (Exception e) {
								e.printStackTrace();
								DebugLog.i("VV_State", "vv state add failed.");
								MiscUtil.addOfflineVVItem(
										PlayVideoFullActivity.this, url);
							}
						}
					}.start();
				}else{
					dataHandler.sendEmptyMessage(0x011);
				}
				if (vlist == null) {
					initRelateVideos();
				}
				return 0;
			}
		});
		getDataTask.execute(null);
	}

	/**
	 * Tries the saved quality first and falls back to the other one: with GAOQING saved and only a
	 * "qvga" file present, the first lookup gives null and the fallback returns the qvga URL.
	 */
	private void prepareVideoUrlByVideoModel() {
		int videoMode = getVideoMode();
		videoUrl = getPlayVideoUrlByVideoModel(videoMode);
		if(TextUtils.isEmpty(videoUrl)){
			if(videoMode==Global.VIDEO_MODE_GAOQING){
				videoUrl = getPlayVideoUrlByVideoModel(Global.VIDEO_MODE_LIUCHANG);
			}else{
				videoUrl = getPlayVideoUrlByVideoModel(Global.VIDEO_MODE_GAOQING);
			}
		}
	}
	
	/**
	 * GAOQING takes the first "vga" file and every other mode takes the first "qvga" file, matched
	 * without regard to case. The result is null when nothing matches and "" when no bean is
	 * loaded.
	 */
	private String getPlayVideoUrlByVideoModel(int videoMode){
		String vu = null;
		if (videoBean != null) {
			List<RfileBean> rfiles = videoBean.getRfiles();
			for (RfileBean rfile : rfiles) {
				if (videoMode == Global.VIDEO_MODE_GAOQING) {
					if ("vga".equalsIgnoreCase(rfile.getType())) {
						vu = rfile.getUrl();
						DebugLog.i("vga url", "vga url = " + vu);
						break;
					}
				} else {
					if ("qvga".equalsIgnoreCase(rfile.getType())) {
						vu = rfile.getUrl();
						DebugLog.i("vga url", "qvga url = " + vu);
						break;
					}
				}
			}
		} else {
			vu = "";
		}
		return vu;
	}

	/**
	 * Anonymous users insert into the local cache table, where a result of 0 or more sends 50 and
	 * a negative result sends 51. Logged-in users add an online favorite, and only a 200 response
	 * sends 50; any other result sends nothing. Without a loaded video, 49 is sent.
	 */
	private void cacheVideo() {
		getDataTask = new UserAsyncTask(this, dataHandler);
		getDataTask.registerCallback(new TaskCallback<Integer,Void,Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				if (flvid == null || videoBean == null) {
					dataHandler.sendEmptyMessage(49);
					return 0;
				}
				videoBean.setTimes(times);
				videoBean.setIntroduce(introduce);
				UserBean loginedUser = getWoleApplication().getLoginedUser();
				if (loginedUser == null) {
					DebugLog.i("videoBean.toString()", videoBean.toString());
					if (AppConfig.sqlCache.cacheDao
							.insertVideoCacheData(flvid, "c",
									videoBean.toString()) >= 0) {
						dataHandler.sendEmptyMessage(50);
					} else {
						dataHandler.sendEmptyMessage(51);
					}
				} else {
					List<VideoBean> videoBeans = new ArrayList<VideoBean>();
					VideoBean vb = new VideoBean();
					vb.setVid(flvid);
					vb.setInsert_time(String.valueOf(System
							.currentTimeMillis()));
					videoBeans.add(vb);
					ResultData resultData = UserDBService.addOnlineFavs(
							PlayVideoFullActivity.this, videoBeans,
							loginedUser.getUserid(), loginedUser != null);
					if (resultData != null && resultData.statusCode == 200) {
						dataHandler.sendEmptyMessage(50);
					}
				}
				return 0;
			}
		});
		getDataTask.execute(null);
	}

	/**
	 * Runs on the UI thread. A local delete that removes at least one row shows the success toast;
	 * the online delete result is not inspected. isCollect is cleared in both cases.
	 */
	private void unCacheVideo() {
		UserBean loginedUser = getWoleApplication().getLoginedUser();
		if (loginedUser == null) {
			int i = AppConfig.sqlCache.cacheDao.deleteVideoCache(flvid);
			if (i > 0) {
				Toast.makeText(this, "取消收藏成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
			}
		} else {
			UserDBService.deleteOnlineFav(this, flvid,
					loginedUser.getUserid());
		}
		isCollect = false;
	}

	/**
	 * The focused view's id is remembered before the controls disappear, so showControlBar can
	 * return focus to it.
	 */
	private void hideControlBar() {
		isHide = true;
		if (getCurrentFocus() != null) {
			focusId = getCurrentFocus().getId();
			DebugLog.i("focusId", "" + focusId);
		}
		action_bar_rl.setVisibility(View.GONE);
		control_bar.setVisibility(View.GONE);
		sliding_menu_view.setVisibility(View.GONE);
		llLeftShareBlock.setVisibility(View.GONE);
	}

	/**
	 * Network-only controls reappear only when the last isHasNetwork check found a network.
	 */
	private void showControlBar() {
		isHide = false;
		control_bar.setVisibility(View.VISIBLE);
		action_bar_rl.setVisibility(View.VISIBLE);
		sliding_menu_view.setVisibility(View.VISIBLE);
		if (isHasNetwork) {
			llLeftShareBlock.setVisibility(View.VISIBLE);
			ib_relateVideo.setVisibility(View.VISIBLE);
			right_sliding_tab.setVisibility(View.VISIBLE);
		}

		if (findViewById(focusId) != null) {
			findViewById(focusId).requestFocus();
			DebugLog.i("focusId", "" + focusId);
		}
	}

	/**
	 * Builds a new Handler on the calling thread's looper; it handles share account results and
	 * the player messages forwarded by sendMessage.
	 */
	private void handlerInit() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// SinaWeibo and RenRen are given mHandler and deliver the authorized account here.
				// The video is paused, a logged-in user keeps the account, and sharing continues;
				// any other obj type is dropped through the caught ClassCastException.
				case 0:// 收到微博账号信息
					try {
						if (mMediaPlayer != null){
							mMediaPlayer.pause();
						}
						UserWeiboBean userWeiboBean = (UserWeiboBean) msg.obj;
						if (mLoginedUserBean != null) {
							userWeiboBean.setUserId(mLoginedUserBean.getUserid());
							UserDBService.insertUserWeiboIfNotExisted(userWeiboBean);
							mLoginedUserBean.getWeiboBeans().add(userWeiboBean);
						}
						startShareActivity(userWeiboBean.getTag(), userWeiboBean);
					} catch (ClassCastException e) {
					}
					break;
				case 17:
					play_btn.setBackgroundResource(R.drawable.play_new_btn);
					break;
				case MEDIA_PLAYER_BUFFERING_UPDATE:
					// The buffered percentage is scaled to milliseconds: 40 percent of a 200000 ms
					// stream gives a secondary progress of 80000.
					mSeekBar.setSecondaryProgress(msg.arg1 * duration / 100);
					break;
				case MEDIA_PLAYER_COMPLETION:
					Trace.i("adtest", "MEDIA_PLAYER_COMPLETION");
					play_btn.setBackgroundResource(R.drawable.play_new_btn);
					System.out.println("duration=>" + duration);
					// Completion stores the full duration as the play record.
					AppConfig.sqlCache.cacheDao.updatePlayRecord(
							flvid, String.valueOf(duration));
					if (mMediaPlayer != null) {
						Trace.i("adtest", "Video finished play:" + mMediaPlayer.isPlaying());
						// It advances only when the player has really stopped after reaching some
						// position, which filters a completion that arrives at position 0. List
						// mode loads the next episode; otherwise the screen closes unless an error
						// of type 1 was seen.
						if(!mMediaPlayer.isPlaying() && currentPosition>0){
							currentPosition = 0;
							if(hasNextVideo()){
								progress_rl.setVisibility(View.VISIBLE);
								currentVideoIndex++;
								Trace.i("adtest", "currentVideoIndex:"+currentVideoIndex+"  vlist:"+vlist.getVtList().size());
								if (currentVideoIndex > (vlist.getVtList().size() - 1)) {
									finish();
								}else{
									initVideoPlayData();
								}
							}else{
								Trace.i("adtest", "donot hasnextvideo finish");
								if(!isError){
									finish();
								}
							}
						}
					}
					break;
				case MEDIA_PLAYER_ERROR:
					System.out.println("MEDIA_PLAYER_ERROR");
					System.out.println("type=" + msg.arg1);
					System.out.println("an extra code=" + msg.arg2);
					// Errors of type 1 are only recorded; any other error tries to start the
					// player again.
					if (msg.arg1 == 1) {
						isError = true;
					} else {
						startMediaPlayer();
					}
					break;
				case MEDIA_PLAYER_INFO:
					int currentBufferStatus = msg.arg1;
					System.out.println("MEDIA_PLAYER_INFO:"
							+ currentBufferStatus);
					switch (currentBufferStatus) {
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						progress_buffering.setVisibility(View.VISIBLE);
						// Buffering arms a deadline 60000 ms ahead for the timer, and the end of
						// buffering disarms it.
						bufferingTimeoutTimestamp = System.currentTimeMillis()+60*1000;
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						progress_buffering.setVisibility(View.GONE);
						bufferingTimeoutTimestamp = 0;
						break;
					}
					break;
				// The duration becomes the seek bar's maximum, and a pending switch or resume
				// point is applied once. If pause is set, the player is paused again right after
				// starting. Message 17 is queued, so it runs after the pause artwork set below and
				// leaves the play icon showing.
				case MEDIA_PLAYER_PREPARED:
					if (mMediaPlayer != null) {
						duration = mMediaPlayer.getDuration();
						mSeekBar.setMax(duration);
						playtime.setText(CommonUtil.toTime(mMediaPlayer.getCurrentPosition()));
						durationTime.setText(CommonUtil.toTime(mMediaPlayer.getDuration()));
						if (switchCurrentTime > 0) {
							currentPosition = switchCurrentTime;
							switchCurrentTime = 0;
						}
						mMediaPlayer.seekTo(currentPosition);
						startMediaPlayer();
						if (pause && mMediaPlayer!=null) {
							mMediaPlayer.pause();
							sendEmptyMessage(17);
						}

						progress_rl.setVisibility(View.GONE);
						play_btn.setBackgroundResource(R.drawable.pause_new_btn);
						
						if(mMediaPlayer!=null){
							setSurfaceSizeByVideoRealSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
						}
					}
					break;
				// Each timer tick copies the player position into currentPosition, which onPause
				// later saves.
				case MEDIA_PLAYER_PROGRESS_UPDATE:
					if (mMediaPlayer != null) {
						currentPosition = mMediaPlayer.getCurrentPosition();
					}
					mSeekBar.setProgress(currentPosition);
					playtime.setText(CommonUtil.toTime(currentPosition));
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Fits the video inside the root view. On a 1280x800 root, a 640x480 video is narrower, so it
	 * gets 1066x800; a 1920x800 video is wider, so it gets 1280x533. Only the layout params are
	 * changed here.
	 */
	private void setSurfaceSizeByVideoRealSize(int videoRealWidth, int videoRealHeight) {
		int w, h;
		int sw = rlRoot.getWidth();
		int sh = rlRoot.getHeight();
		float videoRatio = (videoRealWidth * 1.0f) / videoRealHeight;
		float screenRatio = (sw * 1.0f) / sh;
		if (videoRatio < screenRatio) {
			w = (int) (sh * videoRatio);
			h = sh;
		} else {
			w = sw;
			h = (int) ((videoRealHeight * 1.0f / videoRealWidth) *  sw);
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView
				.getLayoutParams();
		lp.width = w;
		lp.height = h;
	}

	/**
	 * The last matching account wins, and mLoginedUserBean must be non-null; the caller checks
	 * that.
	 */
	private UserWeiboBean getUserWeiboBean(String platform) {
		UserWeiboBean userWeiboBean = null;
		ArrayList<UserWeiboBean> userWeiboBeans = mLoginedUserBean.getWeiboBeans();
		int size = userWeiboBeans.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				UserWeiboBean bean = userWeiboBeans.get(i);
				if (platform.equals(bean.getTag())) {
					userWeiboBean = bean;
				}
			}
		}
		return userWeiboBean;
	}

	/**
	 * A logged-in user with a stored account for the platform goes straight to the token check;
	 * everyone else is sent to authorization.
	 */
	private void startShareActivity(String platform) {
		if (!isHasNetwork()) {
			return;
		}
		if (mLoginedUserBean != null) {
			UserWeiboBean userWeiboBean = getUserWeiboBean(platform);
			if (userWeiboBean != null) {
				startShareActivity(platform, userWeiboBean);
				return;
			}
		}
		startOauthActivity(platform); 
	}

	/**
	 * For "sina" and "renren" the result comes back through mHandler case 0; the "qzone" login
	 * listener does nothing with either outcome.
	 */
	private void startOauthActivity(String platform) {
		if (platform.equals("sina")) {
			new SinaWeibo(this, mHandler).oauth();
		} else if (platform.equals("qzone")) {
			TencentManager.getInstance().login(this,
					new LoginListener() {
						@Override
						public void onLoginSuccess(UserWeiboBean bean) {
						}

						@Override
						public void onLoginFailed() {
						}
					});
		} else if (platform.equals("renren")) {
			new RenRen(this, mHandler).oauth();
		}
	}

	/**
	 * The token is valid while the expiry, given in seconds, exceeds the time since the last
	 * authorization. For example, "7200" becomes 7200000 ms, and an authorization one hour ago
	 * (3600000 ms) is still valid. "qzone" is always treated as valid; an expired token leads back
	 * to authorization.
	 */
	private void startShareActivity(String platform, UserWeiboBean userWeiboBean) {
		boolean valid = false;
		if (userWeiboBean == null) {
			valid = false;
		} else {
			Date lastAuthTime = userWeiboBean.getLastAuthTime();
			String expireTime = userWeiboBean.getExpireTime();
			if (expireTime == null || expireTime.trim().equals("")) {
				valid = false;
			} else {
				long currentTime = new Date().getTime();
				long svAuthTime = Long.parseLong(expireTime) * 1000;
				if (svAuthTime > currentTime - lastAuthTime.getTime()) {
					valid = true;
				} else {
					valid = false;
				}
			}
		}
		if (platform.equals("qzone")) {
			valid = true;
		}
		if (valid) {
			if (videoBean != null && title != null) {
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("platform", platform);
				intent.putExtra("title", title);
				intent.putExtra("userWeiboBean", userWeiboBean);
				intent.putExtra("img", videoBean.getBimg());
				intent.putExtra("textId", videoBean.getTextid());
				startActivity(intent);
			} else {
				Toast.makeText(this, "视频尚未加载完毕，请稍后", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			startOauthActivity(platform);
		}
	}

	/**
	 * Without a loaded video, id or URL, message 65 is sent to downHandler instead of starting a
	 * download.
	 */
	private void goDown() {
		if (flvid == null || videoBean == null || videoUrl == null) {
			downHandler.sendEmptyMessage(65);
			return;
		}
		downVideo();
	}

	/** 下载进了队列才算已下载，再点时提示已在下载列表中 */
	@Override
	public void sendMsg(int arg, long extra, int msg, Object obj) {
		// The queued id arrives as an int in arg and is compared with flvid as text.
		if (msg == VideoDownService.WAIT_DOWN && String.valueOf(arg).equals(flvid)) {
			isDown = true;
		}
		super.sendMsg(arg, extra, msg, obj);
	}

	/**
	 * One resume point per video id, for example "resume_point:1000".
	 */
	private String getResumePointKey() {
		return "resume_point:" + flvid;
	}
	
	/**
	 * 顶或踩
	 * @param u 视频作者id
	 * @param type （up:顶 down:踩）
	 * @param id 视频id
	 * @param userBean 当前登录用户
	 */
	private void updateUpAndDownCount(final String u, final String type, final String id,final UserBean userBean) {
		UserAsyncTask updateUpAndDownCountTask = new UserAsyncTask(this, dataHandler);
		updateUpAndDownCountTask.registerCallback(new TaskCallback<Integer,Void,Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				String url = null;
				// Logged-in users send a cookie: with pass_hex it holds pass_hex and member_id;
				// without it, member_id is sent and user_hex is added to the query. Anonymous
				// votes send no cookie.
				if (userBean != null) {
					String cookie;
					if (userBean.getPass_hex() != null) {
						cookie = "pass_hex=" + userBean.getPass_hex()
								+ ";member_id=" + userBean.getUserid();
						url = "http://stat.videoportal.example/user_action/action4.php" + "?u=" + u
								+ "&type=" + type + "&id=" + id + "&url=" + id;
					} else {
						cookie = "member_id=" + userBean.getUserid();
						url = "http://stat.videoportal.example/user_action/action4.php" + "?u=" + u
								+ "&type=" + type + "&id=" + id + "&url=" + id
								+ "&user_hex=" + userBean.getUser_hex();
					}
					doGetCode(url, type, cookie);
				} else {
					url = "http://stat.videoportal.example/user_action/action4.php" + "?u=" + u
							+ "&type=" + type + "&id=" + id + "&url=" + id;
					doGetCode(url, type, null);
				}
				return null;
			}
		});
		updateUpAndDownCountTask.execute(null);
	}

	/**
	 * Uses a 10 s connect timeout and a 1 s read timeout. On a 200 response, "up" or "down"
	 * becomes "ups" or "downs", and the first Set-Cookie value containing that word supplies the
	 * new count after its first "=", for example "ups=12" gives "12". No cookies, or an IO or
	 * protocol error, sends null, which shows the failure toast.
	 */
	private void doGetCode(String url, String type, String cookie) {
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 1000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		NetworkUtil.prepareCNWapNet(this, httpClient);
		HttpGet httpGet = new HttpGet(url);
		if (cookie != null) {
			httpGet.setHeader(new BasicHeader("Cookie", cookie));
		}
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine.getStatusCode() == 200) {
				if (type.equals("up")) {
					type = "ups";
				} else if (type.equals("down")) {
					type = "downs";
				}
				Header[] headers = httpResponse.getHeaders("Set-Cookie");
				if (headers != null && headers.length != 0) {
					for (int i = 0; i < headers.length; i++) {
						Header header = headers[i];
						if (header.getValue().contains(type)) {
							dataHandler.sendMessage(dataHandler
									.obtainMessage(Global.FLV_UPDATE_UPS_AND_DOWNS_LABEL,
											new String[] {
													type,
													header.getValue().split(
															"=")[1] }));
							DebugLog.i("doGetCode", header.getValue());
							break;
						}
					}
				} else {
					dataHandler.sendMessage(dataHandler.obtainMessage(
							Global.FLV_UPDATE_UPS_AND_DOWNS_LABEL, null));
				}
			}
		} catch (ClientProtocolException e) {
			dataHandler.sendMessage(dataHandler.obtainMessage(Global.FLV_UPDATE_UPS_AND_DOWNS_LABEL,
					null));
		} catch (IOException e) {
			e.printStackTrace();
			dataHandler.sendMessage(dataHandler.obtainMessage(Global.FLV_UPDATE_UPS_AND_DOWNS_LABEL,
					null));
		} finally {
			// The connection manager is shut down on every path, because a new client is built for
			// each vote.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 获取视频的顶和踩数量
	 * @param id 视频id
	 */
	private void getUpAndDownCount(final String id, final String pct, final String cpm,final String forpct1) {
		UserAsyncTask getUpAndDownCountTask = new UserAsyncTask(this, dataHandler);
		getUpAndDownCountTask.registerCallback(new TaskCallback<Integer,Void,Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// The text "null" for either count is shown as 0; the result reaches the UI
				// through FLV_GET_UPS_AND_DOWNS_LABEL.
				String response = NetworkUtilOf56.doGet(
						PlayVideoFullActivity.this,
						"http://stat.videoportal.example/stat/flv.php" + "?id=" + id + "&pct="
								+ pct + "&cpm=" + cpm + "&forPct1=" + forpct1,
						false);
				JSONObject jsonObject = new JSONObject(response);
				String ups = jsonObject.getString("ups");
				String downs = jsonObject.getString("downs");
				if (ups.equals("null")) {
					ups = "0";
				}
				if (downs.equals("null")) {
					downs = "0";
				}
				dataHandler.sendMessage(dataHandler.obtainMessage(
						Global.FLV_GET_UPS_AND_DOWNS_LABEL, new String[] { ups, downs }));
				return null;
			}
		});
		getUpAndDownCountTask.execute(null);
	}

	private void getUpAndDownCount(String id) {
		// Every query flag is fixed to "1" for the normal count request.
		getUpAndDownCount(id, "1", "1", "1");
	}

	/**
	 * List mode reuses vlist; otherwise the related videos of flvid are fetched and copied into
	 * SimpleVVideoBean items. Message 545 is sent only for a non-empty result, so an empty or
	 * failed fetch leaves the list unbound.
	 */
	private void initRelateVideos() {
		getDataTask = new UserAsyncTask(this, mHandler);
		getDataTask.registerCallback(new TaskCallback<Integer,Void,Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,Integer[] params) throws Exception {
				if (vlist != null) {
					mSimpleVVideoBeans = vlist.getVtList();
				} else {
					String url = "http://m.videoportal.example/api/api.pad.php?type=get_relate_videos&key=YOUR_API_KEY&id="+ flvid;
					ChannelDataBean channelDataBean = HomeService.getChannelVdData(url, false,PlayVideoFullActivity.this);
					if (channelDataBean != null) {
						List<ChannelVdBean> channelVdList = channelDataBean.getData();
						mSimpleVVideoBeans = new ArrayList<SimpleVVideoBean>();
						for (int i = 0; i < channelVdList.size(); i++) {
							SimpleVVideoBean simpleVVideoBean = new SimpleVVideoBean();
							ChannelVdBean channelVdBean = channelVdList.get(i);
							simpleVVideoBean.setFlvid(channelVdBean.getFlvid());
							simpleVVideoBean.setTitle(channelVdBean.getTitle());
							simpleVVideoBean.setIntroduce(channelVdBean.getIntroduce());
							mSimpleVVideoBeans.add(simpleVVideoBean);
						}
					}
				}

				if (mSimpleVVideoBeans != null && !mSimpleVVideoBeans.isEmpty()) {
					dataHandler.sendEmptyMessage(545);
				}
				return 0;
			}
		});
		getDataTask.execute(null);
	}
	
	/**
	 * 锁屏还在时不在主线程上等它解开（那会卡住界面），只把视频记为暂停；窗口没有焦点时
	 * startMediaPlayer 也不会播放
	 */
	private void checkKeyguard(){
		if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
			pause = true;
		}
	}
	
	/**
	 * Set in onCreate, before onResume can call checkKeyguard.
	 */
	KeyguardManager mKeyguardManager;

	/**
	 * Returns true when a pre-roll was started; the video then waits for onPreAdPlayFinish to send
	 * 16. Three cases are handled: the first ad, the same video again (resume the ad, or stop it
	 * when finished and return false), and a new video (stop the old playback and show a new ad).
	 */
	private boolean needShowAd(VideoBean videoBean) {
		Trace.i("adtest", "needShowAd:"+videoBean.getSubject());
		boolean show = false;
		if(!AdManager.SHOW_AD){
			mAdManager=null;
			return false;
		}
		if(mAdManager==null){
			Trace.i("adtest", "mAdManager == null");
			// The player's display is detached before AdManager is built, so the ad can render on
			// the shared surface.
			if(mMediaPlayer!=null){
				mMediaPlayer.setDisplay(null);
			}
			mAdManager = new AdManager(this, mLayoutRealVideo, surfaceView, mAdListener,videoBean);
			mAdManager.showAd();
			show = true;
		}else{
			if(mAdManager.isSameVideo(videoBean)){
				Trace.i("adtest", "same video");
				if(mAdManager.isAdPlayFinish()){
					Trace.i("adtest", "ad play finish");
					mAdManager.stopAd();
				}else{
					Trace.i("adtest", "ad play continue");
					mAdManager.showAd();
					show = true;
				}
			}else{
				Trace.i("adtest", "new video");
				if(mMediaPlayer!=null){
					mMediaPlayer.setDisplay(null);
				}
				if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
					// The completion listener is cleared before stop, so stopping the old video is
					// not handled as its natural end; createMediaPlayer registers the listener
					// again later.
					mMediaPlayer.setOnCompletionListener(null);
					mMediaPlayer.stop();
					mMediaPlayer.reset();
				}
				mAdManager.stopAd();
				mAdManager = new AdManager(this, mLayoutRealVideo, surfaceView, mAdListener,videoBean);
				mAdManager.showAd();
				show = true;
			}
		}
		return show;
	}

    /**
     * 监听广告的动作
     * **/
    private AdManager.AdListener mAdListener = new AdManager.AdListener() {

        // While the ad loads, the controls are made invisible rather than gone, so the layout
        // keeps its size, and root taps are disabled.
        @Override
        public void onPreAdLoadStart() {
        	Trace.i("adtest", "onPreAdLoadStart");
        	progress_rl.setVisibility(View.VISIBLE);
        	action_bar_rl.setVisibility(View.INVISIBLE);
        	control_bar.setVisibility(View.INVISIBLE);
        	sliding_menu_view.setVisibility(View.INVISIBLE);
        	llLeftShareBlock.setVisibility(View.INVISIBLE);
        	rlRoot.setOnClickListener(null);
        }

        @Override
        public void onPreAdLoadFinish(){
        	Trace.i("adtest", "onPreAdLoadFinish");
        	progress_rl.setVisibility(View.GONE);
        	action_bar_rl.setVisibility(View.INVISIBLE);
        	control_bar.setVisibility(View.INVISIBLE);
        	sliding_menu_view.setVisibility(View.INVISIBLE);
        	llLeftShareBlock.setVisibility(View.INVISIBLE);
        	rlRoot.setOnClickListener(null);
        }

        // The controls and the root tap listener come back, and message 16 builds the player for
        // the real video.
        @Override
        public void onPreAdPlayFinish() {
        	Trace.i("adtest", "onPreAdPlayFinish");
            rlRoot.setOnClickListener(mRootViewClickListener);
            progress_rl.setVisibility(View.VISIBLE);
            action_bar_rl.setVisibility(View.VISIBLE);
        	control_bar.setVisibility(View.VISIBLE);
        	sliding_menu_view.setVisibility(View.VISIBLE);
        	llLeftShareBlock.setVisibility(View.VISIBLE);
            dataHandler.sendEmptyMessage(16);
        }
        
        @Override
        public void onPreAdBackButtonPressed() {
        	onBackPressed();
        }

		@Override
		public void onAdSurfaceSizeChanged(int width, int height) {
			// The ad reports its own frame size, so the shared surface is fitted the same way as
			// for a video.
			setSurfaceSizeByVideoRealSize(width, height);
		}
    };
}
