/*
 * Collects static helpers for the pad client: relative-time text, random numbers, blank checks,
 * byte-size text, radio button lookup, a one-time fill of the hot keyword list, a device token,
 * the repeating alarm that starts the push message service, the version name, and offline play
 * items. The offline helpers share one key in the default shared preferences and always read or
 * write the whole array as JSON text. Several helpers catch and print failures, leaving null, an
 * empty string or unchanged state instead of throwing.
 */
package com.lorrerex.android.pad.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorsavan.android.utils.network.ResultData;
import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.client.MessageCheckService;
import com.lorrerex.android.pad.client.WoleApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscUtil {
	
	public static final String FORMAT_DATE = "yyyy-MM-dd";

    public static final String FORMAT_TIME = "HH:mm";

    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";

    public static final String FORMAT_MONTH_DAY_TIME = "MM月dd日 HH:mm";
    
    private final static String TAG = MiscUtil.class.getSimpleName();
    
    public final static String WOLE_ANDROID_PAD_PRE_KEY = "Wole_AndroidPad";
    
    public static final String OFFLINE_VV_KEY = "OfflineVV";

     /** 每分钟秒数 */
    private static final int MINUTE = 60;

    /** 每小时秒数 */
    private static final int HOUR = 3600;

    /** 每天秒数 */
    private static final int DAY = 86400;

    /** 每月秒数 */
    private static final int MONTH = 2592000;

    /** 每年秒数 */
    private static final int YEAR = 31536000;
	
    /**
     * 根据时间戳生成 描述性时间，如 3分钟前，1天前
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
		// The timestamp is in milliseconds since the epoch. A future timestamp gives a negative
		// gap, which falls through to 刚刚.
		long currentTime = System.currentTimeMillis();
		long timeGap = currentTime - timestamp;// 与现在时间相差毫秒数
		return getDescriptionTimeFromTimeInterval(timeGap);
    }

    /**
     * 根据时间间隔 生成 描述性时间，如 3分钟前，1天前
     */
    public static String getDescriptionTimeFromTimeInterval(long timeGap) {
		String timeStr = "刚刚";
		// Integer division truncates to whole seconds. For example, 7,500,000 ms becomes 7500 s,
		// which exceeds HOUR but not DAY, so the result is 7500/3600 = 2小时前.
		timeGap /= 1000;// 秒
		 System.out.println("timeGap: " + timeGap);
		// The checks run from the largest unit down and use strict >. Exactly 60 s stays 刚刚, and
		// exactly 3600 s gives 60分钟前. MONTH is 30 days and YEAR is 365 days, so 40 days gives
		// 1个月前.
		if (timeGap > YEAR) {
		    timeStr = timeGap / YEAR + "年前";
		} else if (timeGap > MONTH) {
		    timeStr = timeGap / MONTH + "个月前";
		} else if (timeGap > DAY) {// 1天以上
		    timeStr = timeGap / DAY + "天前";
		} else if (timeGap > HOUR) {// 1小时-24小时
		    timeStr = timeGap / HOUR + "小时前";
		} else if (timeGap > MINUTE) {// 1分钟-59分钟
		    timeStr = timeGap / MINUTE + "分钟前";
		}
		return timeStr;
    }
    /** 生成随机数字
     * @param pMin 被生成随机数的开始数字
     * @param pMax 被生成随机数的结束数字
     * @return  生成的随机数字
     */
    public static int getRandNum(int pMin,int pMax){
        // Scales Math.random() into [pMin, pMax) and then rounds, so both ends can occur. For
        // pMin=1 and pMax=3 the result is 1, 2 or 3.
        int randNum = (int)(Math.round(Math.random()*(pMax-pMin)+pMin)) ;
        return randNum;
    }
    
    public static boolean isBlank(String value) {
    	// Null, empty and whitespace-only strings all count as blank.
    	return value == null || value.trim().length() == 0;
    }
    
    
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Values below one unit are printed as whole bytes with no prefix.
        if (bytes < unit) return bytes + " B";
        // exp is the power of the unit that the value reaches. For 1,500,000 bytes with si=false,
        // exp is 2 and the prefix is M plus i; 1500000/1024² then prints 1.4 MiB.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", (bytes / Math.pow(unit, exp)), pre);
    }
    
    /** 
     * 在 RadioGroup 的直接子视图中按 id 查找 RadioButton
     * @param group
     * @param id
     * @return 找到的 RadioButton，没有则为 null
     */
    public static RadioButton findRadioButtonById(RadioGroup group, int id) {
        // Only direct children are searched. A matching child that is not a RadioButton makes the
        // cast throw ClassCastException.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View empView = group.getChildAt(i);
            if (empView.getId() == id) {
                return (RadioButton) empView;
            }
        }
        return null;
    }
    
    public static void prepareHotSearchKeywords(WoleApplication wole) {
    	   // Fetches only while the shared list is empty. On any failure nothing is thrown, and
    	   // keywords added before the failure stay in the list, which also stops later calls from
    	   // fetching again.
    	   if (wole.hotSearchHistoryKeywords.isEmpty()) {
               try {
               ResultData ret = NetworkUtilOf56.doGetCode(wole,Global.API_HOT_KEYWORDS, 10000, 10000, false);
               // Non-200 responses leave the list unchanged. A 200 body must be an object whose
               // data array holds objects, each with a keyword string.
               if (ret.statusCode == 200) {
               JSONArray data;
                   data = new JSONObject(ret.data).getJSONArray("data");
               for (int i = 0; i < data.length(); i++) {
                   JSONObject record = data.getJSONObject(i);
                   wole.hotSearchHistoryKeywords.add(record.getString("keyword"));
               }
}

               } catch (Exception e) {
                   e.printStackTrace();
               }
               
           }
    }
    
    public static String getDeviceToken(Context context) {
		String device_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Passes ANDROID_ID joined with the package name to shortUrl and keeps only element 0 of
		// the returned array.
		String token = com.lorsavan.android.utils.MiscUtil.shortUrl(device_id + context.getPackageName())[0];
		return token;
	}
    
    public static void setFetchPushMessageAlarmManager(Context context) {
    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent broadcastintent = new Intent("com.lorrerex.android.pad.client.PUSH_MESSAGE", null, context, MessageCheckService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT matches the same PendingIntent on every call.
		// Calling again therefore replaces the existing alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService (context, 0, broadcastintent, PendingIntent.FLAG_UPDATE_CURRENT);		
		// Uses RTC wall-clock time, which does not wake the device. The first run is 10 seconds
		// from now, then every 600,000 ms (ten minutes).
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis()+10*1000, 600*1000, pendingIntent); 
    }
    
    public static String getVersionName(Context context) {
        // Stays empty if the package manager cannot find this package.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    public static JSONArray getOfflineVVItems(Context context) {
    	JSONArray result = null;
    	
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	// A missing key defaults to an empty array, so null is returned only when the stored text
    	// does not parse as a JSON array.
    	String offlinVVStr = sp.getString(OFFLINE_VV_KEY, "[]");
    	
    	try {
			result = new JSONArray(offlinVVStr);
		} catch (JSONException e) {
			e.printStackTrace();
			DebugLog.w(TAG,"falied get offlineVVItems");
		}
    	
    	return result;
    }
    
    /**
     * Reads, appends and writes back the whole array. Duplicates are appended again, and if the
     * stored text does not parse, nothing is saved.
     */
    public static void addOfflineVVItem(Context context, String itemURL) {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	String offlinVVStr = sp.getString(OFFLINE_VV_KEY, "[]");
    	JSONArray offlinVVItems = null;
    	try {
    		offlinVVItems = new JSONArray(offlinVVStr);
    		offlinVVItems.put(itemURL);
    		sp.edit().putString(OFFLINE_VV_KEY, offlinVVItems.toString()).commit();
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    public static void saveOfflineVVItems(Context context, JSONArray jsonArray) {
    	// A null array leaves the stored list as it was. A non-null one replaces it completely.
    	if (jsonArray != null) {
    		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    	    sp.edit().putString(OFFLINE_VV_KEY, jsonArray.toString()).commit();
    	}
    }
}
