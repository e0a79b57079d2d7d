/*
 * Background service that, on each start, spawns a thread which polls once for a push message,
 * posts a notification matching its type and then stops the service. The fetch time of the last
 * message is stored in the application's preferences and sent with the next request, so each
 * message is handled once. All three notification builders post under the same id, so a newer
 * notification replaces the one already shown.
 */
package com.lorrerex.android.pad.client;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.lorsavan.android.utils.network.NetworkUtil;
import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.util.NetworkUtilOf56;

import java.io.IOException;

import org.json.JSONObject;

public class MessageCheckService extends Service{
	public static final String ACTION = "com.lorrerex.android.pad.client.PUSH_MESSAGE";
	private NotificationManager mNotifMan;
	private ActivityManager activityManager;
	/**
	 * Static, so it is created in the first onCreate and shared by later service instances;
	 * CheckRunnable checks it for null before use.
	 */
	public static NetworkUtil networkUtil;
	public static CheckRunnable checkRunnable = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mNotifMan = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		activityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
		if(networkUtil==null) {
			networkUtil = new NetworkUtil(this);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		checkRunnable = new CheckRunnable();
		new Thread(checkRunnable).start();
	}
	
	/**
	 * Each start spawns a new check thread; START_STICKY asks the system to recreate the service
	 * if it is killed.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkRunnable = new CheckRunnable();
		new Thread(checkRunnable).start();
		
		return START_STICKY;
	}
	
	private class CheckRunnable implements Runnable {

		@Override
		public void run() {
			DebugLog.i("MessageCheckService","Start fetch push message: " + Thread.currentThread().getId());
			
			if (networkUtil != null && networkUtil.checkNetworkInfo()) {
				
				SharedPreferences sharedPreferences = ((WoleApplication)getApplication()).getPreferences();
				// Defaults to 0 when nothing has been stored, so the first request asks for
				// messages since time 0.
				long lastTimestamp = sharedPreferences.getLong("PUSH_MESSAGE_LAST_FETCH_TIMESTAMP_KEY", 0);
				DebugLog.i("MessageCheckService","Last fetch push message timestamp:" + getPackageName());
				
				// If doGet throws, the string stays empty, parsing it throws a JSONException, and
				// that is caught below, so no notification is shown.
				String jsonString = "";
				try {
					 jsonString = NetworkUtilOf56.doGet(MessageCheckService.this,String.format("http://m.56.com/api/api.mqtt.php?type=get_message&key=YOUR_PUSH_API_KEY&packagename=%s&timestamp=%s", getPackageName(), lastTimestamp),false);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				if(jsonString != null) {
					try {
						JSONObject csjson = new JSONObject(jsonString);
						// Only a positive "num" leads to reading "data", and only that one message
						// object is handled.
						int c = csjson.getInt("num");
						if(c > 0) {
				    		JSONObject data = csjson.getJSONObject("data");
				    		DebugLog.i("message Data",data.toString());
				    		
				    		long send_time = data.getLong("send_time");
				    		String messageType = data.getString("message_type");
				    		
				    		// The timestamp is saved before the type is checked, so a message of
				    		// an unknown type, or one whose content fails to parse, is still
				    		// skipped on the next poll.
				    		sharedPreferences.edit().putLong("PUSH_MESSAGE_LAST_FETCH_TIMESTAMP_KEY", send_time).commit();
				    		
				    		// Type "1" carries plain text, "2" a single video given by vid, and
				    		// "3" a collection given by mid and class1.
				    		if(messageType.equals("1")) {
					    		String content = data.getString("content");
					    		
					    		showNotification(content);
				    		} else if (messageType.equals("2")) {
					    		JSONObject vMessageContentJson = data.getJSONObject("message_content");
					    		String vTitle = vMessageContentJson.getString("title");
					    		String vid = vMessageContentJson.getString("vid");
					    		
					    		showSingleVideoNotification(vid,vTitle);
				    		} else if (messageType.equals("3")) {
				    			JSONObject mMessageContentJson = data.getJSONObject("message_content");
					    		String mid = mMessageContentJson.getString("mid");
					    		String class1 = mMessageContentJson.getString("class1");
					    		String mTitle = mMessageContentJson.getString("title");
					    		
					    		showVideosNotification(mid, class1, mTitle);
				    		}
						} else {
							DebugLog.i("MessageCheckService","didn't got new push messages.");
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			} else {
				DebugLog.i("MessageCheckService","Network is not available, skip..");
			}
			
			// Reached on every path, because all exceptions in the parse are caught above, so each
			// poll ends by stopping the service.
			MessageCheckService.this.stopSelf();
		}
	};

	private void showNotification(String textStr){
		Notification n = new Notification();
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;  //点击通知后其自动移除
		n.defaults = Notification.DEFAULT_ALL;
		n.icon = R.drawable.icon_48;
		n.when = System.currentTimeMillis();
		
		// Looks only at the most recent task: if its top activity belongs to another package,
		// tapping the notification brings MainActivity forward; otherwise it carries an empty
		// intent.
		ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(30).get(0);
		Intent intent = null;
		if ( !runningTaskInfo.topActivity.getPackageName().equals("com.lorrerex.android.pad.client")) { 
			intent =  new Intent(this, MainActivity.class);
			
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			intent = new Intent();
		}
		
		//设置点击通知后的操作
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT);
		n.setLatestEventInfo(this, getText(R.string.app_name), textStr,pi);
		mNotifMan.notify(R.layout.main, n);
	}
	
	private void showSingleVideoNotification(String flvid,String title){
		Notification n = new Notification();
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;  //点击通知后其自动移除
		n.defaults = Notification.DEFAULT_ALL;
		n.icon = R.drawable.icon_48;
		n.when = System.currentTimeMillis();
		
		//设置点击通知后的操作
		Intent intents[] = new Intent[2];
		
		// The two intents build a fresh back stack with VideoOf56Activity at the root and the
		// player on top, so pressing back from the player lands on the main screen.
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(this, VideoOf56Activity.class));
		intents[0].putExtra("isUpdating",true);
		
		intents[1] = new Intent(this,PlayVideoFullActivity.class);
		
		intents[1].setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The pushed vid is passed under the "flvid" key, the same key MVListActivity uses when it
		// starts the player.
		intents[1].putExtra("flvid", flvid);
		intents[1].putExtra("title", title);
		intents[1].putExtra("video_type", 1);
		
		// FLAG_CANCEL_CURRENT cancels any matching pending intent already held, so the new extras
		// are the ones delivered.
		PendingIntent contentIntent = PendingIntent.getActivities(this, 0, intents,PendingIntent.FLAG_CANCEL_CURRENT );
		n.setLatestEventInfo(this, getText(R.string.app_name), title,contentIntent);
		
		
		mNotifMan.notify(R.layout.main, n);
	}
	
	private void showVideosNotification(String mid,String class1,String title){
		Notification n = new Notification();
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;  //点击通知后其自动移除
		n.defaults = Notification.DEFAULT_ALL;
		n.icon = R.drawable.icon_48;
		n.when = System.currentTimeMillis();
		
		//设置点击通知后的操作
		Intent intents[] = new Intent[2];
		
		intents[0] = Intent.makeRestartActivityTask(new ComponentName(this, VideoOf56Activity.class));
		intents[0].putExtra("isUpdating",true);
		
		 
		// "m" opens MVListActivity, "t", "c", "s" and "o" open TVListActivity, and "v" opens
		// VVListActivity.
		if(class1.equals("m")) {
			intents[1] = new Intent(this,MVListActivity.class);
		} else if(class1.equals("t") || class1.equals("c") || class1.equals("s") || class1.equals("o")) {
			intents[1] = new Intent(this,TVListActivity.class);
		} else if(class1.equals("v")) {
			intents[1] = new Intent(this,VVListActivity.class);
		}
		
		intents[1].setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// These are the extras that MVListActivity.initData reads to pick what to load.
		intents[1].putExtra("mid", mid);
		intents[1].putExtra("title", title);
		
		PendingIntent contentIntent = PendingIntent.getActivities(this, 0, intents,PendingIntent.FLAG_CANCEL_CURRENT );
		n.setLatestEventInfo(this, getText(R.string.app_name), title,contentIntent);
		
		mNotifMan.notify(R.layout.main, n);
	}

}
