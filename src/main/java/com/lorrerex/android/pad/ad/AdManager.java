/*
 * Runs a queue of pre-roll video ads in front of a video on a shared SurfaceView and reports
 * progress to an AdListener. showAd starts the chain: an optional video info fetch and the ad list
 * POST run on background threads and hand results to mHandler, whose messages drive playAd, the
 * once-a-second countdown and the finish step. MediaPlayer callbacks move each ad through prepare,
 * seek and start. On completion they drop the head of the AdListManager queue and play the next ad
 * or finish. mAdStatus, the fetch flags and mMediaPlayer are shared by those threads, the handler
 * and the public lifecycle calls onPause, onResume and stopAd.
 */
package com.lorrerex.android.pad.ad;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.client.WoleApplication;
import com.lorrerex.android.pad.util.ClientInfo;
import com.lorrerex.android.pad.util.HttpDataUtil;
import com.lorrerex.android.pad.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

	/**
	 * Written only by checkAdSwitch's background thread and true until that thread sets it; when
	 * false, isAdPlaying reports false and onPause and onResume do nothing.
	 */
	public static boolean SHOW_AD = true; /* 全局广告开关 */
	private static final String TAG = "adtest";
	private static final String AD_SWITCH_URL = "http://switch-api.example/phtml/switch.phtml";
	private static final int MSG_AD_FETCHED = 1;
	private static final int MSG_AD_COUNTER = 2;
	private static final int MSG_AD_FINISH = 3;
	private static final int MSG_AD_CLICKED = 4;

	/**
	 * Indexed by digit, so counterIds[d] is the image for digit d; drawCounter clamps its indices
	 * to 0..9 before use.
	 */
	private int[] counterIds = { R.drawable.number_zero,
			R.drawable.number_one, R.drawable.number_two,
			R.drawable.number_three, R.drawable.number_four,
			R.drawable.number_five, R.drawable.number_six,
			R.drawable.number_seven, R.drawable.number_eight,
			R.drawable.number_nine };

	private static final String AD_URL = "http://ad-api.example/api/api.ad_167.json";
	private static final int STATUS_PREPARE = 0; /* 广告初始化状态 */
	private static final int STATUS_PLAY = 3; /* 广告播放中状态，在广告播放完毕或者出现错误时变为 STATUS_FINISH */
	private static final int STATUS_FINISH = 4;/* 广告结束状态，表示已经可以正常播放视频 */
	private static final String TAG_COUNTER_VIEW = "tag_counter_view";
	private static final String TAG_BACK_BTN = "tag_back_btn";
	private static final String TAG_CLICK_BTN = "tag_click_btn";
	private Context mContext;
	private ViewGroup mSurfaceContainerView;
	private SurfaceView mSurfaceView;
	private View mCounterView;
	private Button mBackButton;
	private Button mClickButton;
	private ImageView mLeftCounterView;
	private ImageView mRightCounterView;
	private AdListener mAdListener;

	/**
	 * Starts at 0, the value of STATUS_PREPARE, so a new manager already counts as playing in
	 * isAdPlaying. playAd sets PREPARE, onSeekComplete sets PLAY, and stopAd or MSG_AD_FINISH set
	 * FINISH; the request threads read it to drop late results.
	 */
	public int mAdStatus;
	private MediaPlayer mMediaPlayer;
	private AdListManager mAdListManager;
	private VideoBean mVideo;

	/**
	 * Each pair guards one network request: the Fetching flag is set when the request starts and
	 * is never cleared, so showAd never starts a second request of the same kind, while the
	 * Fetched flag records success.
	 */
	private boolean mVideoInfoFetched;
	private boolean mVideoInfoFetching;
	private boolean mAdListFetched;
	private boolean mAdListFetching;

	/**
	 * Ignores a prepare that completes after the ad stage ended. Otherwise it reports the ad's
	 * frame size and seeks to the current ad's playTime, which is 0 for a new ad; playback itself
	 * starts only in onSeekComplete. With an empty queue it finishes instead.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mAdStatus == STATUS_FINISH) {
				Trace.i(TAG, "mAdStatus == STATUS_FINISH");
			} else {
				if (mAdListManager.hasAd()) {
					mAdListener.onAdSurfaceSizeChanged(
							mMediaPlayer.getVideoWidth(),
							mMediaPlayer.getVideoHeight());
					int time = mAdListManager.getCurrentAd().playTime;
					Trace.i(TAG, "seek time:" + time);
					mMediaPlayer.seekTo(time);
				} else {
					Trace.e(TAG, "no ad:" + mAdListManager.getAdCount());
					mHandler.sendEmptyMessage(MSG_AD_FINISH);
				}
			}
		}
	};
	/**
	 * Second half of starting an ad: marks it playing, draws the countdown, adds the overlay views
	 * for the first ad, starts playback and tells the listener loading is over.
	 */
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Trace.i(TAG, "ad seek complete");
			mAdStatus = STATUS_PLAY;
			startCounter();
			initUI();
			mMediaPlayer.start();
			mAdListener.onPreAdLoadFinish();
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			onVideoError(what, extra);
			// Handled here, so the player does not also call onCompletion and queue a second finish.
			return true;
		}
	};

	/**
	 * Drops the finished ad from the head of the queue and removes its duration from the remaining
	 * total, e.g. ads of 15 and 10 seconds give 25, then 10 once the first ends. The player is
	 * reset to idle because playAd sets a new data source. When nothing remains the counter is
	 * stopped, finish is queued and the display shows 00.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			Trace.i(TAG, "Ad play complete");
			Ad lastAd = mAdListManager.removeCurrentAd();
			if (lastAd != null && mAdListManager.hasAd()) {
				mAdListManager.preAdTotalTime -= lastAd.duration;
				mMediaPlayer.reset();
				playAd();
			} else {
				mHandler.removeMessages(MSG_AD_COUNTER);
				mHandler.sendEmptyMessage(MSG_AD_FINISH);
				drawCounter(0);
			}
		}
	};

	/**
	 * Download results are only logged; playAd looks for a cached file itself each time it starts
	 * an ad.
	 */
	private AdDownload.AdDownloadListener mAdDownloadListener = new AdDownload.AdDownloadListener() {

		@Override
		public void onAdDownloadSuccess(String adUrl) {
			Trace.i(TAG, "onDownloadSuccess");
		}

		@Override
		public void onAdDownloadFailed(String adUrl) {
			Trace.i(TAG, "onDownloadFailed");
		}
	};

	/**
	 * A click on the click button is accepted only when more than 1000 ms of the ad remain, e.g.
	 * duration 15000 and position 14500 leave 500 and the click is ignored. The ad is paused,
	 * detached from the surface and its countdown stopped before Ad.onClick opens the link;
	 * onResume and showAd restart it.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(mBackButton)) {
				mAdListener.onPreAdBackButtonPressed();
			} else if (v.equals(mClickButton)) {
				if (mMediaPlayer.getDuration()
						- mMediaPlayer.getCurrentPosition() > 1000) {
					mMediaPlayer.pause();// 点击暂停
					mMediaPlayer.setDisplay(null);
					mHandler.removeMessages(MSG_AD_COUNTER);
					mAdListManager.getCurrentAd().onClick();
				}
			}
		}
	};

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the AdManager; the background threads post here so player and view work happens on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AD_FETCHED: {
				mAdListFetched = true;
				if (!mAdListManager.hasAd()) {
					mHandler.sendEmptyMessage(MSG_AD_FINISH);
				} else {
					playAd();
				}
				break;
			}
			case MSG_AD_COUNTER: {
				// A released player (after stopAd or a finish) has no position to read.
				if (mAdListManager.hasAd() && mMediaPlayer != null) {
					Ad currentAd = mAdListManager.getCurrentAd();
					// Position becomes whole seconds, e.g. 7400 ms gives 7; with a 25-second total
					// the display then shows 25 - 7 = 18.
					int position = mMediaPlayer.getCurrentPosition() / 1000;
					currentAd.playTime = position;
					currentAd.onPlayTimeUpdate();
					drawCounter(mAdListManager.preAdTotalTime
							- currentAd.playTime);
					// Stops rescheduling once playTime reaches the ad's duration, e.g. a 15-second
					// ad ticks until position 15; onCompletion then moves on.
					if (currentAd.playTime < currentAd.duration) {
						mHandler.sendEmptyMessageDelayed(MSG_AD_COUNTER, 1000);
					}
				}
				break;
			}
			// Ends the ad stage: removes the overlay views, marks FINISH so late background
			// results are dropped, notifies the listener, then releases and nulls the player,
			// which the counter tick checks for.
			case MSG_AD_FINISH: {
				mSurfaceContainerView.removeView(mCounterView);
				mSurfaceContainerView.removeView(mBackButton);
				mSurfaceContainerView.removeView(mClickButton);
				mAdStatus = STATUS_FINISH;
				mAdListener.onPreAdPlayFinish();
				if (mMediaPlayer != null) {
					mMediaPlayer.reset();
					mMediaPlayer.release();
					mMediaPlayer = null;
				}

				break;
			}
			// Only logged; onResume removes any pending one.
			case MSG_AD_CLICKED: {
				Trace.i(TAG, "MSG_AD_CLICKED");
				break;
			}
			}
		}

	};

	/**
	 * Only wires a MediaPlayer to this object's listeners and the surface; nothing is fetched
	 * until showAd. Any exception during setup is caught and ignored.
	 */
	public AdManager(Context context, ViewGroup parent, SurfaceView surfaceView,
			AdListener listener, VideoBean video) {
		mContext = context;
		mSurfaceContainerView = parent;
		mSurfaceView = surfaceView;
		mAdListener = listener;
		mVideo = video;
		mAdListManager = new AdListManager();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
			mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
			mMediaPlayer.setOnErrorListener(mOnErrorListener);
			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
		} catch (Exception ex) {

		}
	}

	/**
	 * 判断传入视频跟需要播放广告的视频是否是同一视频
	 */
	public boolean isSameVideo(VideoBean video) {
		// With no stored video it returns false; otherwise only vid values are compared, and the
		// argument must not be null because its subject is logged first.
		if (mVideo == null) {
			return false;
		}
		Trace.i(TAG, "isSameVideo, mVideo:" + mVideo.getSubject() + "  video:"
				+ video.getSubject());
		return video.getVid().equals(mVideo.getVid());
	}

	public boolean isAdPlayFinish() {
		return mAdStatus == STATUS_FINISH;
	}

	/**
	 * Counts both PREPARE and PLAY as playing, and returns false whenever the global switch is
	 * off.
	 */
	public boolean isAdPlaying() {
		if (SHOW_AD) {
			return mAdStatus == STATUS_PLAY || mAdStatus == STATUS_PREPARE;
		} else {
			return false;
		}
	}

	/**
	 * The first call starts fetching: if the video already has a duration and vid other than "0",
	 * the ad list is requested directly, else video info is fetched first. Later calls resume: a
	 * playing ad is reattached to the surface and restarted, and a preparing one goes through
	 * playAd again.
	 */
	public void showAd() {
		Trace.i(TAG, "showAd:" + mVideo.getSubject());
		mAdListener.onPreAdLoadStart();
		if (!mAdListFetched) {
			if (mVideoInfoFetched
					|| (!mVideo.getDuration().equals("0") && !mVideo.getVid()
							.equals("0"))) {
				mVideoInfoFetched = true;
				requestAd();
			} else {
				requestVideoInfo();
			}
		} else {
			Trace.i(TAG, "ad list already request," + mAdStatus);
			if (mAdStatus == STATUS_PLAY) {
				mAdListener.onPreAdLoadFinish();
				mMediaPlayer.setDisplay(mSurfaceView.getHolder());
				mMediaPlayer.start();
			} else if (mAdStatus == STATUS_PREPARE) {
				playAd();
			}
		}
	}

	/**
	 * Sets FINISH before anything else so a pending ad request thread drops its result. Overlay
	 * views are removed by reference, then again by tag, walking children from the end so removals
	 * do not shift indices still to be visited. The listener is not notified here.
	 */
	public void stopAd() {
		Trace.i(TAG, "stopAd:" + mVideo.getSubject());
		mAdStatus = STATUS_FINISH;
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mSurfaceContainerView.removeView(mCounterView);
		mSurfaceContainerView.removeView(mBackButton);
		mSurfaceContainerView.removeView(mClickButton);
		for (int i = mSurfaceContainerView.getChildCount() - 1; i >= 0; --i) {
			View view = mSurfaceContainerView.getChildAt(i);
			Object tag = view.getTag();
			if (tag != null
					&& (tag.equals(TAG_COUNTER_VIEW)
							|| tag.equals(TAG_BACK_BTN) || tag
								.equals(TAG_CLICK_BTN))) {
				mSurfaceContainerView.removeView(view);
			}
		}

		mHandler.removeMessages(MSG_AD_COUNTER);
	}

	/**
	 * Saves the player position as playTime only while an ad is playing; the countdown is stopped
	 * in any status while the switch is on.
	 */
	public void onPause() {
		Trace.i(TAG, "ad onPause");
		if (SHOW_AD) {
			if (mAdStatus == STATUS_PLAY) {
				mAdListManager.getCurrentAd().playTime = mMediaPlayer
						.getCurrentPosition();
				mMediaPlayer.pause();
			}
			mHandler.removeMessages(MSG_AD_COUNTER);
		}
	}

	/**
	 * Clears pending ticks before sending one, so only one countdown chain runs; the tick does
	 * nothing once the queue is empty or the player released.
	 */
	public void onResume() {
		if (SHOW_AD) {
			mHandler.removeMessages(MSG_AD_CLICKED);
			mHandler.removeMessages(MSG_AD_COUNTER);
			mHandler.sendEmptyMessage(MSG_AD_COUNTER);
		}
	}

	public boolean isPlayingAd() {
		return mAdStatus == STATUS_PLAY;
	}

	/**
	 * Blocking GET that returns a VideoBean only when status is "1" and info is not empty, "null"
	 * or "0"; info is parsed into the bean and status and msg are copied over. A null response, a
	 * missing key or any parse error returns null.
	 */
	public static VideoBean getVideoData(Context context, String url) {
		try {
			DebugLog.i("url=>", url);
			String data = HttpDataUtil.getData(context, url);

			DebugLog.i("response=>", data);
			if (data == null) {
				return null;
			}
			JSONObject jobj = new JSONObject(data);
			String status = jobj.getString("status");
			String info = jobj.getString("info");

			if (status != null && "1".equals(status) && !"".equals(info)
					&& !"null".equals(info) && !"0".equals(info)) {
				VideoBean bean = (VideoBean) JsonUtil
						.parseJson2Object(info, VideoBean.class);
				bean.setStatus(jobj.getString("status"));
				bean.setMsg(jobj.getString("msg"));
				return bean;
			}

			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the switch on a new thread and returns at once. SHOW_AD becomes true only when
	 * data.ad_switch is "1"; a null response, missing data or any other value sets it false, and
	 * an unparsable response leaves it as it was.
	 */
	public static void checkAdSwitch(final Context context) {
		new Thread() {

			public void run() {
				String result = HttpDataUtil.getData(context, AD_SWITCH_URL);
				Trace.i(TAG, "checkAdSwitch result:" + result);
				if (result == null) {
					SHOW_AD = false;
				} else {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject data = json.optJSONObject("data");
						if (data == null) {
							SHOW_AD = false;
						} else {
							String s = data.optString("ad_switch");
							if (s == null || !s.equals("1")) {
								SHOW_AD = false;
							} else {
								SHOW_AD = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}.start();
	}

	/**
	 * On success it fills in the video's duration and vid, then calls requestAd from this worker
	 * thread, which starts its own thread for the POST. A failed fetch queues finish unless the
	 * stage already ended.
	 */
	private void requestVideoInfo() {
		Trace.i(TAG, "requestVideoInfo");
		if (!mVideoInfoFetching && !mVideoInfoFetched) {
			mVideoInfoFetching = true;
			final String url = "http://video-info.example/mobile/" + mVideo.getVid()
					+ "/?src=3gapi";
			new Thread() {
				@Override
				public void run() {
					VideoBean info = getVideoData(mContext, url);
					if (info != null) {
						mVideo.setDuration(info.getDuration());
						mVideo.setVid(info.getVid());
						mVideoInfoFetched = true;
						requestAd();
					} else if (mAdStatus != STATUS_FINISH) {
						// A failed fetch ends the ad stage as a failed ad request does.
						mHandler.sendEmptyMessage(MSG_AD_FINISH);
					}
				}
			}.start();
		}
	}

	/**
	 * Sends the video, client and user JSON as a single json form field. A result arriving after
	 * FINISH is dropped; a null result, an unusable list or an IOException queues finish, and a
	 * parsed list queues MSG_AD_FETCHED so playback starts on the handler's thread.
	 */
	private void requestAd() {
		if (!mAdListFetching && !mAdListFetched) {
			mAdListFetching = true;
			Trace.i(TAG, "request ad list:" + mVideo.getSubject());
			String params = String.format(
					"{\"video_info\":%s,\"client_info\":%s,\"user_info\":%s}",
					getParamForVideo(mContext, mVideo),
					ClientInfo.getAdClientInfo(mContext),
					getParamForUserInfo(mContext));
			Trace.i(TAG, "requestAd params:" + params);
			final HashMap<String, String> finalParams = new HashMap<String, String>();
			finalParams.put("json", params);
			new Thread() {
				@Override
				public void run() {
					try {
						String result = HttpDataUtil.doPostCode(mContext,
								AD_URL, finalParams, 10000, 10000, false);
						Trace.i(TAG, "adlist fetched:" + mVideo.getSubject()
								+ " adstatus:" + mAdStatus + "ad list:"
								+ result);
						if (mAdStatus == STATUS_FINISH) {

						} else {
							if (result != null) {
								boolean res = initAdListManager(result);
								if (!res) {
									mHandler.sendEmptyMessage(MSG_AD_FINISH);
								} else {
									mHandler.sendEmptyMessage(MSG_AD_FETCHED);
								}
							} else {
								Trace.i(TAG, "adJson result error");
								mHandler.sendEmptyMessage(MSG_AD_FINISH);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						Trace.i(TAG, "ad request:" + e.getMessage());
						mHandler.sendEmptyMessage(MSG_AD_FINISH);
					}
				}

			}.start();
		}
	}

	/**
	 * Hides the click button when the current ad's clickurl is null, empty or only spaces. Does
	 * nothing before initUI creates the button, which is why initUI calls it again.
	 */
	private void checkShouldShowClickButton() {
		if (mClickButton != null) {
			Ad ad = mAdListManager.getCurrentAd();
			Trace.i(TAG, "playurl:" + ad.play_url + "clickurl:" + ad.clickurl
					+ "  " + mVideo.getSubject());
			if (ad.clickurl == null || ad.clickurl.trim().length() == 0) {
				mClickButton.setVisibility(View.INVISIBLE);
			} else {
				mClickButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Needs the player idle, as the constructor and the reset in onCompletion leave it. A file
	 * already downloaded by AdDownload is preferred; otherwise the ad streams from play_url and
	 * the listener is told loading started. Preparation continues asynchronously in onPrepared,
	 * and any setup exception ends the ad stage.
	 */
	private void playAd() {
		mAdStatus = STATUS_PREPARE;
		mHandler.removeMessages(MSG_AD_COUNTER);
		Ad ad = mAdListManager.getCurrentAd();
		checkShouldShowClickButton();
		Trace.i(TAG, "playAd Url:" + ad.play_url + "  " + mVideo.getSubject());
		String localFilePath = AdDownload.getInstance().getLocalAdFilePath(
				ad.play_url);
		try {
			mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			if (localFilePath != null) {
				Trace.i(TAG, "local ad file:" + localFilePath);
				mMediaPlayer.setDataSource(localFilePath);
			} else {
				Trace.i(TAG, "net ad");
				mAdListener.onPreAdLoadStart();
				mMediaPlayer.setDataSource(ad.play_url);
			}
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			Trace.i(TAG, e.getMessage());
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_AD_FINISH);
		} catch (SecurityException e) {
			Trace.i(TAG, e.getMessage());
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_AD_FINISH);
		} catch (IllegalStateException e) {
			Trace.i(TAG, e.getMessage());
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_AD_FINISH);
		} catch (IOException e) {
			Trace.i(TAG, e.getMessage());
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_AD_FINISH);
		}
	}

	/* 转义字符串，使其可安全放入 JSON 字符串值中 */
	private static String escapeJson(String value) {
		// JSONObject.quote returns the escaped text wrapped in double quotes, and the substring
		// strips those two quotes, e.g. a"b becomes a\"b, ready to sit inside the quotes of a
		// format string.
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Null tags, subject, user id or opera_id become empty strings. Only tag and title pass
	 * through escapeJson; vid, duration, user_id, cid and opera_id are inserted as they are. With
	 * a null video or context it returns null, which String.format in requestAd writes as the word
	 * null.
	 */
	private String getParamForVideo(Context context, VideoBean video) {
		String result = null;
		if (video != null && context != null) {
			String tag = "";
			if (video.getTags() == null) {
				tag = "";
			} else {
				tag = video.getTags();
			}
			String title = "";
			if (video.getSubject() == null) {
				title = "";
			} else {
				title = video.getSubject();
			}
			String user_id = "";
			if (video.getUser_id() == null) {
				user_id = "";
			} else {
				user_id = video.getUser_id();
			}
			String opera_id = "";
			if (video.opera_id == null) {
				opera_id = "";
			} else {
				opera_id = video.opera_id;
			}
			result = String
					.format("{\"vid\":\"%s\",\"tag\":\"%s\",\"title\":\"%s\",\"duration\":\"%s\",\"user_id\":\"%s\",\"cid\":\"%s\",\"opera_id\":\"%s\"}",
							video.getVid(), escapeJson(tag), escapeJson(title),
							video.getDuration(), user_id, video.getCid(),
							opera_id);
		}
		return result;
	}

	/**
	 * Reads the logged-in user from a static field on WoleApplication; no user or no id gives
	 * {"user_id":""}.
	 */
	private String getParamForUserInfo(Context context) {
		UserBean user = WoleApplication.loginedUser;
		String user_id = "";
		if (user == null) {
			user_id = "";
		} else {
			user_id = user.getUserid();
			if (user_id == null) {
				user_id = "";
			}
		}
		return String.format("{\"user_id\":\"%s\"}", user_id);
	}

	/**
	 * Uses only the ad_list of the first array element. Entries with a blank play_url are skipped;
	 * each other one is appended to the queue and its duration added to preAdTotalTime, e.g. 15
	 * and 10 give 25.
	 */
	private boolean initAdListManager(String json) {
		try {
			JSONArray jsonArr = new JSONArray(json);
			if (jsonArr == null || jsonArr.length() == 0) {
				return false;
			} else {
				JSONObject preArrJson = jsonArr.optJSONObject(0);
				if (preArrJson == null) {
					return false;
				} else {
					JSONArray preAdJson = preArrJson.optJSONArray("ad_list");
					if (preAdJson == null) {
						return false;
					} else {
						ArrayList<String> adDownloadUrls = new ArrayList<String>();
						for (int i = 0; i < preAdJson.length(); ++i) {
							String playUrl = preAdJson.optJSONObject(i)
									.optString("play_url");
							if (playUrl != null && !playUrl.trim().equals("")) {
								Ad ad = new Ad(preAdJson.optJSONObject(i));
								// The same creative may appear in several entries, so each URL is
								// downloaded once while every entry still gets its own queue slot.
								if (!adDownloadUrls.contains(ad.play_url)) {
									adDownloadUrls.add(ad.play_url);
								}
								mAdListManager.addAd(ad);
								mAdListManager.preAdTotalTime += ad.duration;
							}
						}

						for (String url : adDownloadUrls) {
							Trace.i(TAG, "down ad:" + url);
							AdDownload.getInstance().download(url,
									mAdDownloadListener);
						}
						Trace.i(TAG, "ad count:"
								+ mAdListManager.preAdList.size());

						// Returns true even when no entry was usable; MSG_AD_FETCHED then sees an
						// empty queue and finishes.
						return true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the overlay once per manager. Before the first build it removes container children
	 * carrying the overlay tags that this manager did not create, walking backwards so indices
	 * stay valid.
	 */
	private void initUI() {
		Trace.i(TAG, "ad initUI:" + mVideo.getSubject());
		if (mCounterView == null) {
			for (int i = mSurfaceContainerView.getChildCount() - 1; i >= 0; --i) {
				View view = mSurfaceContainerView.getChildAt(i);
				Object tag = view.getTag();
				if (tag != null
						&& (tag.equals(TAG_COUNTER_VIEW)
								|| tag.equals(TAG_BACK_BTN) || tag
									.equals(TAG_CLICK_BTN))) {
					mSurfaceContainerView.removeView(view);
				}
			}
			mCounterView = LayoutInflater.from(mContext).inflate(
					R.layout.ad_counter, null);
			mCounterView.setTag(TAG_COUNTER_VIEW);
			mLeftCounterView = (ImageView) mCounterView
					.findViewById(R.id.ad_counter_left);
			mRightCounterView = (ImageView) mCounterView
					.findViewById(R.id.ad_counter_right);
			// Rules and margins here take effect only when the container is a RelativeLayout; the
			// counter sits top right and the back button top left.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			p.setMargins(0, dip2px(18), dip2px(18), 0);
			mSurfaceContainerView.addView(mCounterView, p);
		}

		if (mBackButton == null) {
			mBackButton = (Button) LayoutInflater.from(mContext).inflate(
					R.layout.ad_back_button, null);
			mBackButton.setTag(TAG_BACK_BTN);
			RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			p1.setMargins(dip2px(20), dip2px(5), 0, 0);
			mSurfaceContainerView.addView(mBackButton, p1);
			mBackButton.setOnClickListener(mClickListener);
		}

		if (mClickButton == null) {
			mClickButton = (Button) LayoutInflater.from(mContext).inflate(
					R.layout.ad_click_button, null);
			mClickButton.setTag(TAG_CLICK_BTN);
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The click button is aligned to the bottom of the surface view, 23 dp in from the
			// right and bottom.
			p2.addRule(RelativeLayout.ALIGN_BOTTOM, mSurfaceView.getId());
			p2.setMargins(0, 0, dip2px(23), dip2px(23));
			mSurfaceContainerView.addView(mClickButton, p2);
			mClickButton.setOnClickListener(mClickListener);
		}

		checkShouldShowClickButton();
	}

	public float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	/**
	 * Rounds to the nearest pixel, e.g. 23 dp at density 1.5 gives 34.5 + 0.5, cast to 35.
	 */
	public int dip2px(int dipValue) {
		final float scale = getDensity(mContext);
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Draws the full remaining total at once, then sends an immediate tick that starts the
	 * once-a-second chain.
	 */
	private void startCounter() {
		drawCounter(mAdListManager.preAdTotalTime);
		mHandler.removeMessages(MSG_AD_COUNTER);
		mHandler.sendEmptyMessage(MSG_AD_COUNTER);
	}

	/**
	 * Shows two digits, tens and units, each clamped to 0..9: 18 shows 1 and 8, 120 gives tens 12
	 * clamped to 9 and units 0, so 90, and -3 shows 00. Nothing is drawn before initUI creates the
	 * digit views.
	 */
	private void drawCounter(int second) {
		int left = second / 10;
		int right = second % 10;
		if (left < 0) {
			left = 0;
		}
		if (left > 9) {
			left = 9;
		}
		if (right < 0) {
			right = 0;
		}
		if (right > 9) {
			right = 9;
		}

		if (mLeftCounterView != null) {
			mLeftCounterView.setBackgroundResource(counterIds[left]);
			mRightCounterView.setBackgroundResource(counterIds[right]);
		}
	}

	/**
	 * Removes any pending finish before sending one, so an error leaves at most one finish in the
	 * queue.
	 */
	private void onVideoError(int what, int extra) {
		Trace.i(TAG, "onVideoError:" + what + "  extra:" + extra);
		mHandler.removeMessages(MSG_AD_FINISH);
		mHandler.sendEmptyMessage(MSG_AD_FINISH);
	}

	/**
	 * One queued ad built from an ad_list entry; missing numbers become 0 and missing strings
	 * empty. playTime is the position used by onPrepared's seek and by the view reports.
	 */
	public class Ad {
		public int aid;
		public int duration;
		public String play_url;
		public String clickurl;
		public String acs_clickurl;
		public int playTime = 0;
		public ArrayList<JSONObject> viewurls;
		public ArrayList<JSONObject> acs_viewurls;

		public Ad(JSONObject json) {
			aid = json.optInt("aid");
			duration = json.optInt("duration");
			play_url = json.optString("play_url");
			clickurl = json.optString("clickurl");
			acs_clickurl = json.optString("acs_clickurl");
			playTime = 0;
			JSONArray viewurl = json.optJSONArray("viewurl");
			if (viewurl != null && viewurl.length() > 0) {
				viewurls = new ArrayList<JSONObject>(2);
				for (int i = 0; i < viewurl.length(); ++i) {
					JSONObject j = viewurl.optJSONObject(i);
					viewurls.add(j);
				}
			}
			JSONArray acs_viewurl = json.optJSONArray("acs_viewurl");
			if (acs_viewurl != null && acs_viewurl.length() > 0) {
				acs_viewurls = new ArrayList<JSONObject>(2);
				for (int i = 0; i < acs_viewurl.length(); ++i) {
					JSONObject j = acs_viewurl.optJSONObject(i);
					acs_viewurls.add(j);
				}
			}
		}

		/**
		 * Fires each view report whose pos is at or below playTime and removes it, so each is sent
		 * once per ad, e.g. pos 0 at the first tick and pos 5 when playTime reaches 5. acs reports
		 * get ?acsuid= appended, and entries with a blank url are dropped without a request.
		 */
		public void onPlayTimeUpdate() {
			if (viewurls != null) {
				for (Iterator<JSONObject> iter = viewurls.listIterator(); iter
						.hasNext();) {
					JSONObject viewurl = iter.next();
					int pos = viewurl.optInt("pos");
					if (playTime >= pos) {
						Trace.i(TAG, "report viewurl:" + viewurl.optString("url"));
						String url = viewurl.optString("url");
						if (url != null && url.trim().length() > 0) {
							doStatistics(viewurl.optString("url"));
						}
						iter.remove();
					}
				}
			}
			if (acs_viewurls != null) {
				for (Iterator<JSONObject> iter = acs_viewurls.listIterator(); iter
						.hasNext();) {
					JSONObject viewurl = iter.next();
					int pos = viewurl.optInt("pos");
					if (playTime >= pos) {
						String url = viewurl.optString("url");
						if (url != null && url.trim().length() > 0) {
							url += "?acsuid=" + ClientInfo.getAcsuid(mContext);
							Trace.i(TAG, "report acsviewurl:" + url);
							doStatistics(url);
						}
						iter.remove();
					}
				}
			}
		}

		public void onClick() {
			// The click is reported only when there is an acs_clickurl; the current ad's clickurl
			// opens in WebViewActivity either way.
			if (acs_clickurl == null || acs_clickurl.trim().length() == 0) {
			} else {
				String url = acs_clickurl + "?acsuid="
						+ ClientInfo.getAcsuid(mContext);
				Trace.i(TAG, "reportClick:" + url);
				doStatistics(url);
			}
			/* jump to link view */
			if (mAdListManager.hasAd()) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("web_url",
						mAdListManager.getCurrentAd().clickurl);
				mContext.startActivity(intent);
				mHandler.sendEmptyMessageDelayed(MSG_AD_CLICKED, 300);
			}
		}

		/**
		 * Fire-and-forget GET on a new thread; the response is only logged.
		 */
		private void doStatistics(final String url) {
			new Thread() {
				@Override
				public void run() {
					String result = HttpDataUtil.getData(mContext, url);
					Trace.i(TAG, "doStatistics:" + url + "  result:" + result);
				}
			}.start();
		}
	}

	/**
	 * A queue whose head is the current ad. preAdTotalTime is the sum of durations still queued,
	 * raised in initAdListManager and lowered in onCompletion, and the countdown subtracts the
	 * current playTime from it.
	 */
	private class AdListManager {
		private ArrayList<Ad> preAdList;
		public int preAdTotalTime;

		public AdListManager() {
			preAdTotalTime = 0;
			preAdList = new ArrayList<Ad>();
		}

		public Ad getCurrentAd() {
			return preAdList == null || preAdList.size() == 0 ? null : preAdList
					.get(0);
		}

		public int getAdCount() {
			return preAdList.size();
		}

		public boolean hasAd() {
			return getAdCount() > 0;
		}

		public void addAd(Ad ad) {
			preAdList.add(ad);
		}

		public Ad removeCurrentAd() {
			if (preAdList.size() > 0) {
				return preAdList.remove(0);
			} else {
				return null;
			}
		}
	}

	/**
	 * onPreAdLoadStart comes from showAd and from playAd for streamed ads, onPreAdLoadFinish when
	 * playback starts or resumes, onPreAdPlayFinish when MSG_AD_FINISH ends the stage,
	 * onAdSurfaceSizeChanged with the frame size on each prepare, and onPreAdBackButtonPressed
	 * from the back button.
	 */
	public interface AdListener {
		void onPreAdBackButtonPressed();

		void onPreAdLoadStart();

		void onPreAdLoadFinish();

		void onPreAdPlayFinish();

		void onAdSurfaceSizeChanged(int width, int height);
	}

}
