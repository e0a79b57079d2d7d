/*
 * Shared base of the app's screens. onContentChanged binds the title bar views by id, leaving null
 * any that a layout lacks, and onClick routes search, play record, login and back. Subclasses fill
 * mid, flvid, times, introduce, vdBean or videoBean, which downVideo and videoCache then read.
 * downVideo works on its own thread, reports failures through downHandler, and makes this activity
 * VideoDownService's listener, so download messages come back through sendMsg. settings and pd are
 * created in onCreate and must exist before downVideo or showProgress run.
 */
package com.lorrerex.android.pad.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerex.android.pad.bean.RfileBean;
import com.lorrerex.android.pad.bean.VarietyBean;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.cache.AsyncImageLoader;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.interf.VideoDownListener;
import com.lorrerex.android.pad.service.HomeService;
import com.lorrerex.android.pad.service.VideoDownAdapterService;
import com.lorrerex.android.pad.service.VideoDownService;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.ImageAsyncTask;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.view.InstantAutoComplete;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import roboguice.activity.RoboActivity;

/**
 * Base of the app's screens: the title bar (search box, search, play record, back and the edit
 * bar of the management screens), the shared state of the video screens, progress and toast
 * helpers, the exit dialog, and the download and favourite helpers.
 */
public class BaseActivity extends RoboActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, VideoDownListener {

	/** 标题栏，内容设定后绑定；没有的为 null */
	protected InstantAutoComplete search_et;
	/**
	 * Each of these is null when the current layout has no view with that id and type, so
	 * subclasses check before use.
	 */
	protected Button search_btn, play_recode, back_btn, edit_btn, clear_all_btn, check_all_btn, delete_btn;
	protected TextView title_tv, check_num_tv;
	protected ImageButton btnUserLogin;
	protected RelativeLayout action_bar_rl, edit_action_bar_rl;

	/** 当前视频/专辑 */
	protected Intent intent;
	/**
	 * Subclasses set these for the video on screen. downVideo reads flvid, times and introduce,
	 * and videoCache reads mid together with vdBean.
	 */
	protected String mid, flvid, times, introduce;
	protected VarietyBean vdBean;
	/**
	 * When set, downVideo uses it as is instead of fetching the video info by flvid.
	 */
	protected VideoBean videoBean;

	protected UserAsyncTask getDataTask;
	protected ImageAsyncTask imageAsyncTask;
	protected AsyncImageLoader asyncImageLoader;

	protected SharedPreferences settings;
	protected InputMethodManager imm;
	protected ProgressDialog pd;
	protected int[] location = new int[2];
	/**
	 * Shared download service. downVideo makes this activity its listener before each download.
	 */
	protected VideoDownService instance = VideoDownService.getInstance();

	/** 65: 无法下载; 129: 点了等待中的下载 (obj = vid) */
	protected Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so messages sent from
			// the download thread are handled there, where toasts can be shown. Other codes are
			// ignored.
			switch (msg.what) {
			case 65:
				showToast("该视频暂时无法下载");
				break;
			case 129:
				showToast(getString(R.string.down_wait));
				break;
			}
		}
	};

	/** 搜索框回车即搜索 */
	protected View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Other keys return false, so they still reach the text field.
			if (keyCode != KeyEvent.KEYCODE_ENTER) {
				return false;
			}
			// Enter is consumed on both key down and key up, but only key up starts a search, so
			// one press searches once.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				search();
			}
			return true;
		}
	};

	/** 点搜索框时列出热门关键字 */
	protected View.OnTouchListener searchOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// No list shows until initLogoAndSearchEvent has set an adapter. Returning false lets
			// the field handle the touch as usual.
			if (event.getAction() == MotionEvent.ACTION_UP && search_et.getAdapter() != null) {
				search_et.showDropDown();
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// settings holds video_mode, which downVideo reads. pd is made once here and reused by
		// showProgress.
		settings = getSharedPreferences(Global.WOLE_PREFERENCE_KEY, MODE_PRIVATE);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		pd = new ProgressDialog(this);
	}

	/** setContentView 及 @ContentView 之后绑定标题栏 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// find turns a missing id, or a view of another class, into null.
		search_et = find(R.id.search_et, InstantAutoComplete.class);
		search_btn = find(R.id.search_btn, Button.class);
		play_recode = find(R.id.play_recode, Button.class);
		back_btn = find(R.id.back_btn, Button.class);
		edit_btn = find(R.id.edit_btn, Button.class);
		clear_all_btn = find(R.id.clear_all_btn, Button.class);
		check_all_btn = find(R.id.check_all_btn, Button.class);
		delete_btn = find(R.id.delete_btn, Button.class);
		title_tv = find(R.id.title_tv, TextView.class);
		check_num_tv = find(R.id.check_num_tv, TextView.class);
		action_bar_rl = find(R.id.action_bar_rl, RelativeLayout.class);
		edit_action_bar_rl = find(R.id.edit_action_bar_rl, RelativeLayout.class);
		btnUserLogin = find(R.id.btnUserLogin, ImageButton.class);
		// Only the login button gets this activity as its click listener here. The other buttons
		// reach onClick once a subclass registers it.
		if (btnUserLogin != null) {
			btnUserLogin.setOnClickListener(this);
		}
	}

	/** 标题栏的用户按钮显示是否已登录 */
	@Override
	protected void onResume() {
		super.onResume();
		if (btnUserLogin != null) {
			// Checked on every resume, so returning from the login screen shows the new state.
			btnUserLogin.setImageResource(getWoleApplication().getLoginedUser() == null ? R.drawable.icon_un_login_btn
					: R.drawable.icon_login_btn);
		}
	}

	private <T extends View> T find(int id, Class<T> type) {
		View view = findViewById(id);
		// isInstance is false for null, so an absent id also gives null.
		return type.isInstance(view) ? type.cast(view) : null;
	}

	/** logo 回首页；搜索框提示热门关键字 */
	protected void initLogoAndSearchEvent() {
		View logo = findViewById(R.id.logo_firtpg_img);
		// The home screen skips this. CLEAR_TOP together with SINGLE_TOP brings an existing home
		// screen forward and closes the screens above it, instead of stacking a new one.
		if (logo != null && !(this instanceof VideoOf56Activity)) {
			logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent home = new Intent(BaseActivity.this, VideoOf56Activity.class);
					home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(home);
				}
			});
		}
		if (search_et != null) {
			// The adapter gets its own copy of the keywords as they are now; later additions show
			// only after this runs again.
			search_et.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
					new ArrayList<String>(getWoleApplication().hotSearchHistoryKeywords)));
		}
	}

	private void search() {
		// Surrounding whitespace is dropped, so a blank entry counts as empty.
		String keyword = search_et == null ? "" : search_et.getText().toString().trim();
		if (keyword.length() == 0) {
			showToast("请您输入搜索关键字");
			return;
		}
		Intent mIntent = new Intent(this, Search.class);
		mIntent.putExtra("search_et", keyword);
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			search();
			break;
		case R.id.play_recode:
			startActivity(new Intent(this, PlayRecord.class));
			break;
		case R.id.btnUserLogin:
			startActivityForResult(new Intent(this, LoginAndRegisterActivity.class), 1);
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Empty; a subclass that registers this activity overrides the callback it needs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	public void showProgress() {
		// The message is set on every call. A finishing screen gets no dialog, and a dialog that
		// is already showing isn't shown twice.
		pd.setMessage(getString(R.string.dialog_tv));
		if (!pd.isShowing() && !isFinishing()) {
			pd.show();
		}
	}

	public void dismissProgress() {
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public WoleApplication getWoleApplication() {
		return (WoleApplication) getApplication();
	}

	/** 退出确认 */
	public void isExitOS() {
		// Confirming finishes only this activity; cancelling just closes the dialog.
		new AlertDialog.Builder(this).setMessage(getString(R.string.common_exit))
				.setPositiveButton(getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Downloads the video flvid names. The player has its videoBean; the list screens have only
	 * flvid, times and introduce, so the video info is fetched. The file is picked by the stored
	 * video_mode as the player picks it, and its size is asked of the server. VideoDownService
	 * downloads on the calling thread, so all this runs on a thread of its own. No file, or no
	 * VIDEO_PATH (no external storage), posts 65.
	 */
	public void downVideo() {
		// These fields are copied before the thread starts, so a screen that changes flvid or
		// videoBean in the meantime doesn't change this download.
		final String vid = flvid;
		final String vTimes = times;
		final String vIntroduce = introduce;
		final VideoBean playing = videoBean;
		// Defaults to VIDEO_MODE_GAOQING when no mode has been stored.
		final int mode = settings.getInt("video_mode", Global.VIDEO_MODE_GAOQING);
		// Set before the thread starts, so this download's messages reach sendMsg.
		instance.setListener(this);
		new Thread() {
			@Override
			public void run() {
				// The network fetch runs here, off the main thread. A null result leaves url null
				// and ends in message 65.
				VideoBean vb = playing != null ? playing
						: HomeService.getVideoData(BaseActivity.this, String.format(Global.API_FETCH_VIDEO_INFO_BY_VIDEOID, vid));
				String url = null;
				long size = -1;
				if (vb != null && vb.getRfiles() != null) {
					// The preferred type is tried first, then the other. For example, in qvga mode
					// with only a vga file listed, the vga file is used.
					url = fileUrl(vb, mode == Global.VIDEO_MODE_GAOQING ? "vga" : "qvga");
					if (url == null) {
						url = fileUrl(vb, mode == Global.VIDEO_MODE_GAOQING ? "qvga" : "vga");
					}
				}
				if (url != null) {
					try {
						// A failed request leaves size at -1, which also posts 65.
						size = fileSize(url);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// without external storage there is no VIDEO_PATH to download into
				if (size <= 0 || TextUtils.isEmpty(Global.VIDEO_PATH)) {
					downHandler.sendEmptyMessage(65);
					return;
				}
				// When vb is the screen's videoBean, these setters change that same object. times
				// and introduce are overwritten only when this screen had them.
				vb.setVid(vid);
				if (vTimes != null) {
					vb.setTimes(vTimes);
				}
				if (vIntroduce != null) {
					vb.setIntroduce(vIntroduce);
				}
				vb.setVideoUrl(url);
				// For example, vid "123" gives VIDEO_PATH + "123.mp4".
				vb.setVideoPath(Global.VIDEO_PATH + vid + ".mp4");
				vb.setFilesize(String.valueOf(size));
				vb.setCompeleteSize("0");
				// Hands the video over with its full size and zero progress; downSet runs on this
				// thread.
				instance.downSet(vb);
			}
		}.start();
	}

	private static String fileUrl(VideoBean vb, String type) {
		// The first listed file of that type (case-insensitive) with a non-empty url wins.
		for (RfileBean rfile : vb.getRfiles()) {
			if (type.equalsIgnoreCase(rfile.getType()) && !TextUtils.isEmpty(rfile.getUrl())) {
				return rfile.getUrl();
			}
		}
		return null;
	}

	/** 文件总长：向服务器要第一个字节，从 Content-Range 读出 */
	private static long fileSize(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Asking for one byte makes the server answer with Content-Range "bytes 0-0/N". For "bytes
		// 0-0/52428800" the size is 52428800. If the server ignores the range, the Content-Length
		// of the whole reply is used instead, which is -1 when unknown.
		conn.setRequestProperty("Range", "bytes=0-0");
		try {
			// Reading a header opens the connection, and the finally block disconnects it on every
			// path.
			String range = conn.getHeaderField("Content-Range");
			if (range != null) {
				return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
			}
			return conn.getContentLength();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Keeps the show of a list screen (mid, vdBean) as a favourite of type class1 ("t", "v",
	 * "m"), as VideoCacheActivity and the favourites grid read it back.
	 */
	public void videoCache(String class1) {
		long result = -1;
		// Nothing is stored without both mid and vdBean, and then the error toast shows. The row
		// is keyed by mid under class1 and holds the VideoBean's string form.
		if (mid != null && vdBean != null) {
			VideoBean vb = new VideoBean();
			vb.setVid(mid);
			vb.setSubject(vdBean.getTitle());
			vb.setImg(vdBean.getMpic());
			vb.setTimes(vdBean.getTimes());
			vb.setIntroduce(vdBean.getIntroduce());
			result = AppConfig.sqlCache.cacheDao.insertVideoCacheData(mid, class1, vb.toString());
		}
		showToast(result >= 0 ? R.string.cache_success : R.string.cache_error);
	}

	/** 下载回调：已在下载的提示，其余交给下载列表 */
	@Override
	public void sendMsg(int arg, long extra, int msg, Object obj) {
		// sendMsg may arrive off the main thread, so the toast is posted through downHandler.
		if (msg == VideoDownService.ALREADY_DOWN) {
			downHandler.post(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.already_down);
				}
			});
			return;
		}
		// Any exception thrown here is dropped, so the download carries on.
		try {
			VideoDownAdapterService.getInstance().downListener(arg, extra, msg, obj);
		} catch (Exception e) {
			// no download grid has been shown yet
		}
	}
}
