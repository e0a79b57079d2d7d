/*
 * Sets up the app's static state. init stores the context, creates the storage folders and writes
 * their paths into Global, opens the SQL cache and decodes a placeholder bitmap. viewCogfig then
 * reads the screen size and scales Global's default dimensions to it, writing each result back
 * into Global for the views. The other helpers read the package version, a device id, the screen
 * diagonal and telephony support. Methods that use the static context need init to have run first;
 * getDeviceInch, canMakeCall and isTable take their own context instead.
 */
package com.lorrerex.android.pad.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.cache.SqlCacheManager;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.util.Global;

import java.io.File;

import org.json.JSONObject;

public class AppConfig {

	/**
	 * Set only by init; every helper without a context parameter reads it.
	 */
	private static Context context = null;
	
	private static JSONObject client_info;
	
	public static SqlCacheManager sqlCache = null;

	/**
	 * The context is stored before createFloder runs, because createFloder uses its data directory
	 * when external storage is not mounted.
	 */
	public static void init(Context context) {
		AppConfig.context = context;
		createFloder();
		sqlCache = SqlCacheManager.getInstance();
		sqlCache.initSqlCache(AppConfig.context);
		
		// Stays null until init runs.
		noPictureBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_pic);
		
	}
	/** 获取屏幕宽高 */
	private static String getWidthAndHeight() {
		// 参数初始化
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		// Produces a string such as 1280x800.
		String width_and_height = display.getWidth() + "x" + display.getHeight();
		return width_and_height;
	}
	 private static String getApkFrom(PackageManager pm){  
    	 String value = null;
      try {  
    	  // Reads a string from the manifest's application meta-data; if the package lookup fails,
    	  // the stack trace is printed and null is returned.
    	  ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);  
          value = appInfo.metaData.getString("UMENG_CHANNEL");  
      } catch (NameNotFoundException e) {  
          e.printStackTrace();  
      }  
      return value;  
    }  
	/** 获取apk版本号 */
	private static String getApkVersion(PackageManager pm) {
		String version = null;
		try {
			// Flag 0 asks for no extra package data; versionName is enough, and null is returned
			// if the lookup fails.
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	/** 获取apk版本号 */
	public static String getApkVersion() {
		String version = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	/**
	 * 生成id
	 */
	private static String getUniqid(TelephonyManager telephMgr) {
		// Tries the telephony device id first, then the Wi-Fi MAC address, and falls back to the
		// literal "uniqid" so the result is never null.
		String uniqid = telephMgr.getDeviceId();
		if (uniqid == null) {
			uniqid = getMacAddress();
		}
		if (uniqid == null) {
			uniqid = "uniqid";
		}
		return uniqid;
	}
	/**
	 * 获取Mac地址
	 */
	private static String getMacAddress() {
		// 获取WIFI服务 ;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// 获取WIFI连接信息
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// 获得Mac地址
		return wifiInfo.getMacAddress();
	}
	public static Bitmap noPictureBitmap;
	/**
	 * 根据不同界面的view生成不同大小的参数
	 * 
	 */
	public static void viewCogfig() {
		// Needs init first; display_w and display_h are stored before the other steps because
		// args_commend_image and every scaling step below read them.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Global.display_w = dm.widthPixels;
		Global.display_h = dm.heightPixels;
		DebugLog.i("initView=>width", Global.display_w+"");
		DebugLog.i("initView=>height", Global.display_h + "");
		float menu_w, fouse_img_w, fouse_img_h;
		// The menu takes one eighth of the width, e.g. 1280 gives 160.
		menu_w = Global.display_w * 2f / 16f;
		Global.menu_w = (int) menu_w;

		// Scales the default width by display_w / default_display_w, then sets the height so the
		// default aspect ratio is kept.
		fouse_img_w = Global.display_w * Global.default_fouse_img_w / Global.default_display_w;
		fouse_img_h = fouse_img_w * Global.default_fouse_img_h / Global.default_fouse_img_w;
		Global.fouse_img_w = (int) fouse_img_w;
		Global.fouse_img_h = (int) fouse_img_h;

		// The width left over to the right of the menu and the focus image.
		Global.hide_right_w = (int) (Global.display_w - Global.menu_w - Global.fouse_img_w);
		
		args_commend_image();

		float play_btn_img_h, play_btn_img_w;
		// Scales from the truncated integer focus height, so the play button keeps its size
		// relative to the focus image.
		play_btn_img_h = Global.fouse_img_h * Global.default_play_btn_img_h / Global.default_fouse_img_h;
		play_btn_img_w = play_btn_img_h * Global.default_play_btn_img_w / Global.default_play_btn_img_h;
		Global.play_btn_img_h = (int) play_btn_img_h;
		Global.play_btn_img_w = (int) play_btn_img_w;

		// The margins and line spacing scale by the same factor as the focus image height.
		Global.hide_text_margin_h = (int) (Global.fouse_img_h * Global.default_hide_text_margin_h / Global.default_fouse_img_h);
		Global.hide_play_btn_margin_h = (int) (Global.fouse_img_h * Global.default_hide_play_btn_margin_h / Global.default_fouse_img_h);
		Global.hide_line_spacing = (int) (Global.fouse_img_h * Global.default_hide_line_spacing / Global.default_fouse_img_h);

		// Only small screens get a computed button height, e.g. 600 gives (600-20)/10 = 58;
		// otherwise Global keeps its existing menu_btn_h.
		if (Global.display_h < 660) {
			Global.menu_btn_h = (int) ((Global.display_h - 20) / 10f);
		}
		// The height left after ten menu buttons and 20 px, e.g. 600 - (58*10+20) = 0.
		Global.menu_temp_tv =  (int) (Global.display_h-(Global.menu_btn_h*10+20));		

		// ============信道选择
		float channel_img_w, channel_img_h;
		channel_img_w = Global.display_w * Global.default_channel_img_w / Global.default_display_w;
		channel_img_h = channel_img_w * Global.default_channel_img_h / Global.default_channel_img_w;
		Global.channel_img_w = (int) channel_img_w;
		Global.channel_img_h = (int) channel_img_h;

		// Six images per row with five gaps after the menu and 40 px, e.g. (1280-160-40-6*160)/5 =
		// 24.
		Global.channel_gv_hSpacing = (int) ((Global.display_w - menu_w - 40f - (Global.channel_img_w * 6)) / 5);

		// ============录制对话框
		float record_dialog_w, record_dialog_h;
		// The dialog width scales with the screen; its height and title height keep the default
		// proportions.
		record_dialog_w = Global.display_w * Global.default_record_dialog_w / Global.default_display_w;
		record_dialog_h = record_dialog_w * Global.default_record_dialog_h / Global.default_record_dialog_w;
		Global.record_dialog_w = (int) record_dialog_w;
		Global.record_dialog_h = (int) record_dialog_h;
		Global.record_dialog_title_h = (int) (record_dialog_h * Global.default_record_dialog_title_h / Global.default_record_dialog_h);
	}
	
	private static void args_commend_image() {
		float menu_w,commend_img_w,commend_img_h;
		// Recomputes the same one-eighth menu width that viewCogfig uses.
		menu_w = Global.display_w * 2f / 16f;
		commend_img_w = Global.display_w * Global.default_commend_img_w / Global.default_display_w;
		commend_img_h = commend_img_w * Global.default_commend_img_h / Global.default_commend_img_w;
		Global.commend_img_w = (int) commend_img_w;

		Global.commend_img_h = (int) commend_img_h;
		// The same six-column, five-gap spacing formula as the channel grid.
		Global.commend_gv_hSpacing = (int) ((Global.display_w - menu_w - 40f - (Global.commend_img_w * 6)) / 5);
	}

	/**
	 * 创建下载目录
	 * 
	 */
	public static void createFloder() {
		// 判断SD卡是否存在
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// With external storage mounted, creates the download, video and app folders under its
			// root.
			File sdDir = null;
			sdDir = android.os.Environment.getExternalStorageDirectory();// 获取根目录

			String fileName = sdDir.toString() + "/wole/download";
			DebugLog.i("filePath", fileName);
			File file = new File(fileName);
			// A Global path is set only if the folder already exists or mkdirs succeeds; otherwise
			// the field keeps its previous value. The trailing slash lets callers append file
			// names.
			if (!file.exists()) {
				boolean f = file.mkdirs();
				if (f) {
					Global.BASE_PATH = file.getPath();
					Global.BASE_PATH += "/";
				}

			} else {
				Global.BASE_PATH = file.getPath();
				Global.BASE_PATH += "/";
			}
			
			fileName = sdDir.toString() + "/wole/video";
			DebugLog.i("filePath", fileName);
			file = new File(fileName);
			if (!file.exists()) {
				boolean f = file.mkdirs();
				if (f) {
					Global.VIDEO_PATH = file.getPath();
					Global.VIDEO_PATH += "/";
				}

			} else {
				Global.VIDEO_PATH = file.getPath();
				Global.VIDEO_PATH += "/";
			}
			
			fileName = sdDir.toString() + "/wole/app";
			DebugLog.i("filePath", fileName);
			file = new File(fileName);
			if (!file.exists()) {
				boolean f = file.mkdirs();
				if (f) {
					Global.APP_APK_PATH = file.getPath();
					Global.APP_APK_PATH += "/";
				}

			} else {
				Global.APP_APK_PATH = file.getPath();
				Global.APP_APK_PATH += "/";
			}

		} else {
			// Without mounted external storage, only the download and app folders are created,
			// under the app's data directory; VIDEO_PATH is not set.
			String filePath = context.getApplicationInfo().dataDir;

			filePath += "/wole/download";
			File file = new File(filePath);
			if (!file.exists()) {
				boolean f = file.mkdirs();
				if (f) {
					Global.BASE_PATH = file.getPath();
					Global.BASE_PATH += "/";
				}
			} else {
				Global.BASE_PATH = file.getPath();
				Global.BASE_PATH += "/";
			}
			
			filePath = context.getApplicationInfo().dataDir;

			filePath += "/wole/app";
			DebugLog.i("filePath", filePath);
			file = new File(filePath);
			if (!file.exists()) {
				boolean f = file.mkdirs();
				if (f) {
					Global.APP_APK_PATH = file.getPath();
					Global.APP_APK_PATH += "/";
				}

			} else {
				Global.APP_APK_PATH = file.getPath();
				Global.APP_APK_PATH += "/";
			}
		}
		DebugLog.i("BASE_PATH", Global.BASE_PATH);
	}

	/**
	 * Get the size of a device in inches
	 * 
	 * @param context
	 * @return the size of the device
	 */
	public static double getDeviceInch(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		// Diagonal in pixels divided by the density in dots per inch, e.g. 1280x800 at density 1
		// gives 1509.4/160 ≈ 9.43 inches.
		double diagonalInPixels = Math.sqrt(x + y);
		return (diagonalInPixels / (dm.density * 160));
	}
	public static boolean canMakeCall(Context context){
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Devices with no phone radio report PHONE_TYPE_NONE.
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
           return false;
        }
        return true;
	}
	public static boolean isTable(Context context){
		// Screens with a diagonal of 6.5 inches or more count as tablets.
		return (getDeviceInch(context) >= 6.5);
	}
}
