/*
 * Compares the latest version reported by the update service with the running version.
 */
package com.lorrerex.android.pad.service;

import android.content.Context;

import com.lorrerex.android.pad.util.HttpDataUtil;

import org.json.JSONObject;

/**
 * 版本检查
 */
public class UpdateAPI {

	/** 返回 {"data":{"version":"最新版本","url":"安装包地址"}} */
	public static final String UPDATE_URL = "http://m.56.com/api/api.pad.php?type=get_version&key=YOUR_API_KEY";

	/**
	 * 服务器上的版本比当前版本新时为 true，取不到时为 false
	 */
	public static boolean checkVersion(String version, Context context) {
		try {
			String data = HttpDataUtil.getData(context, UPDATE_URL);
			String newest = new JSONObject(data).getJSONObject("data").getString("version");
			String[] a = newest.split("\\.");
			String[] b = version.split("\\.");
			// Dotted parts compare as integers, and a missing part counts as 0. Server 1.10 beats
			// 1.9.3, giving true. Server 1.2 equals 1.2.0, giving false. A non-numeric part
			// throws, which also ends in false.
			for (int i = 0; i < Math.max(a.length, b.length); i++) {
				int x = i < a.length ? Integer.parseInt(a[i]) : 0;
				int y = i < b.length ? Integer.parseInt(b[i]) : 0;
				if (x != y) {
					return x > y;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
