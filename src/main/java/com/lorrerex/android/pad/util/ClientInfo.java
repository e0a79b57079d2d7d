/*
 * Collects device and app details into one ordered map and renders it three ways: as JSON object
 * text, as a URL query string, or appended to a URL as a client_info parameter. Each call rebuilds
 * the map, so values such as network type reflect the moment of the call. The device id, MAC and
 * network type fall back to empty strings when they are unavailable.
 */
package com.lorrerex.android.pad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.lorsavan.android.utils.MiscUtil;
import com.lorsavan.android.utils.network.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客户端信息：应用版本、系统、机型、设备 id、MAC、网络和屏幕，以 JSON 或 URL 参数的形式随请求发送。
 */
public class ClientInfo {

	private static Map<String, String> getInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		String network = new NetworkUtil(context).getNetworkType();
		// A LinkedHashMap keeps insertion order, so the query parameters always come in the order
		// below.
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("app_type", "apad");
		info.put("version", getAppVersion(context));
		info.put("os", "android");
		info.put("os_version", Build.VERSION.RELEASE);
		info.put("model", Build.MODEL);
		info.put("device_id", getDeviceId(context));
		info.put("mac", getMAC(context));
		info.put("network", network == null ? "" : network);
		info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
		return info;
	}

	private static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * @return 客户端信息的 JSON 对象文本
	 */
	public static String getClientInfo(Context context) {
		return new JSONObject(getInfo(context)).toString();
	}

	/**
	 * @return 广告请求里 client_info 的 JSON 对象文本
	 */
	public static String getAdClientInfo(Context context) {
		// Returns the same text as getClientInfo.
		return getClientInfo(context);
	}

	/**
	 * @return 统计请求用的 URL 参数串，如 app_type=apad&version=1.1.3&...
	 */
	public static String getClientInfoVV(Context context) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : getInfo(context).entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// Only values are URL-encoded; the keys are fixed plain words.
			query.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return query.toString();
	}

	/**
	 * @return 在 url 后面加上 client_info 参数（客户端信息的 JSON）
	 */
	public static String getUrlWithClientInfo(Context context, String url) {
		// The separator depends on whether url already has a query: a url containing ? gets
		// &client_info=…, and one without gets ?client_info=….
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "client_info=" + encode(getClientInfo(context));
	}

	/**
	 * @return 第三方广告统计用的设备标识，同一台设备总是相同
	 */
	public static String getAcsuid(Context context) {
		String[] codes = MiscUtil.shortUrl(getDeviceId(context) + getMAC(context));
		// Joins the first four codes that shortUrl returns for the device id followed by the MAC.
		return codes[0] + codes[1] + codes[2] + codes[3];
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to Global.VERSION when the package cannot be found.
			return Global.VERSION;
		}
	}

	/**
	 * @return Wi-Fi 网卡的 MAC 地址，取不到时为空串
	 */
	public static String getMAC(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	private static String encode(String value) {
		try {
			// Null is encoded as an empty string; if utf-8 were unsupported, the raw value would
			// be returned.
			return URLEncoder.encode(value == null ? "" : value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
