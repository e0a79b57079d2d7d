/*
 * Sets up process-wide state when the app starts: a shared thread pool, a static Context,
 * preferences, the device token, AppConfig and the restored logged-in user. After that it starts
 * two services, points the log at a file and fetches hot search keywords on a thread.
 * setLoginedUser is the one place that switches both the static user and currentUpAndDownRecords.
 * Callers therefore read the records through getCurrentUpAndDownRecords after logging in or out.
 * These records live only in memory.
 */
package com.lorrerex.android.pad.client;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.ad.AdManager;
import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.service.InvokeOfflineVVStateService;
import com.lorrerex.android.pad.service.RemoveNotInDBDownloadedVideosAndroidService;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.MiscUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WoleApplication extends Application {

	/**
	 * One pool of 10 threads for the whole process; onTerminate shuts it down.
	 */
	public static final ExecutorService TEN_EXECUTOR_SERVICE = Executors.newFixedThreadPool(10);
	
	public static UserBean loginedUser; //当前登陆的用户
	
	/**
	 * Set first thing in onCreate, so it is null until the application object has been created.
	 */
	public static Context context;
	
	private SharedPreferences preferences; 

	/**
	 * A list of single-key maps from user id to that user's records; each id appears at most once,
	 * since setLoginedUser reuses an entry it finds.
	 */
	private ArrayList<HashMap<String, HashMap<String, String>>> upAndDownRecords;

	/**
	 * Null until setLoginedUser runs. onCreate skips that call when a stored user id is not found
	 * in the database, which leaves this null.
	 */
	private HashMap<String, String> currentUpAndDownRecords;
	
	public String myDeviceId;

	
	/**
	 * 20 is only the starting capacity, not a cap.
	 */
	public List<String> hotSearchHistoryKeywords = new ArrayList<String>(20);
	
	private void createUpAndDownRecords() {
		if (upAndDownRecords == null) {
			upAndDownRecords = new ArrayList<HashMap<String,HashMap<String,String>>>();
		}
	}
	
	public HashMap<String, String> getCurrentUpAndDownRecords() {
		DebugLog.i("doGetCode", "current = "+currentUpAndDownRecords);
		return currentUpAndDownRecords;
	}
	
	public UserBean getLoginedUser() {
		return loginedUser;
	}

	public void setLoginedUser(UserBean loginedUser) {
		// Writes the static field, so every caller of getLoginedUser sees the change.
		WoleApplication.loginedUser = loginedUser;
		
		boolean isContain = false;
		createUpAndDownRecords();
		String userId;
		if (loginedUser != null) {
			userId = loginedUser.getUserid();
		} else {
			// The logged-out state shares the "0" entry. Example: log in as "42", log out, then
			// log in as "42" again; the list ends with entries for "42" and "0", and the third
			// call reuses the first map.
			userId = "0";
		}
		for (int i = 0; i < upAndDownRecords.size(); i++) {
			
			if (upAndDownRecords.get(i).containsKey(userId)) {
				currentUpAndDownRecords = upAndDownRecords.get(i).get(userId);
				isContain = true;
				break;
			}
		}
		if (!isContain) {
			currentUpAndDownRecords = new HashMap<String, String>();
			HashMap<String, HashMap<String, String>> hashMap = new HashMap<String, HashMap<String,String>>();
			hashMap.put(userId, currentUpAndDownRecords);
			upAndDownRecords.add(hashMap);
			
		}
		DebugLog.i("doGetCode", "loginedUser = "+loginedUser+currentUpAndDownRecords);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		
		AdManager.checkAdSwitch(context);
		
		preferences = this.getSharedPreferences("Wole_Preference", MODE_PRIVATE);
		
		SharedPreferences preferences_push = this.getSharedPreferences("WolePushService", MODE_PRIVATE);
		myDeviceId = MiscUtil.getDeviceToken(WoleApplication.this);
		// The token is rewritten on each launch; commit writes synchronously before onCreate goes
		// on.
		preferences_push.edit().putString("deviceID", myDeviceId).commit();
		AppConfig.init(this);
		String loginedUserid = getSharedPreferences("Wole_Preference", MODE_PRIVATE).getString("logined_userid", "");
		// An empty or missing "logined_userid" means logged out and selects the "0" records.
		if (!TextUtils.isEmpty(loginedUserid)) {
			UserBean loginUser = UserDBService.findUserByUserId(loginedUserid);
			if (loginUser != null) {
				ArrayList<UserWeiboBean> userWeiboBeans = UserDBService.findUserWeibosByUserId(loginedUserid);
				loginUser.setWeiboBeans(userWeiboBeans);
				setLoginedUser(loginUser);
			}
		} else {
			setLoginedUser(null);
		}
		
		
		Intent cleanServiceIntent = new Intent(this, RemoveNotInDBDownloadedVideosAndroidService.class);
		startService(cleanServiceIntent);
		
		Intent offlineVVStateServiceIntent = new Intent(this, InvokeOfflineVVStateService.class);
		startService(offlineVVStateServiceIntent);
		
		File file = new File(Global.VIDEO_PATH + "//log.txt");
		// Logging moves to the file only after both services have been started.
		DebugLog.setFile(file);
		DebugLog.setTag("NetworkUtil");
		
		// Keywords load off the main thread, so onCreate returns without waiting for them.
		new Thread(){//Prepare the hot search keywords
			public void run() {
				MiscUtil.prepareHotSearchKeywords(WoleApplication.this);
			}
		}.start();
		
		MiscUtil.setFetchPushMessageAlarmManager(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// shutdownNow interrupts running pool tasks and drops queued ones.
		TEN_EXECUTOR_SERVICE.shutdownNow();
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

}
