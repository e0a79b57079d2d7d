/*
 * Reads and writes single values in private SharedPreferences files that the caller names, opening
 * the file again on every call. Note that getPreferenceLong takes context before name, while the
 * other three methods take name first.
 */
package com.lorrerex.android.pad.ad;

import android.content.Context;

/**
 * 存取名为 name 的 SharedPreferences 文件里的值。
 */
public class Preference {

	public static String getPreferenceInfo(String name, Context context, String key) {
		// Returns null when the key is absent.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * @return 存的数值，没有时为 -1
	 */
	public static long getPreferenceLong(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, -1);
	}

	public static void setPreferenceInfo(String name, Context context, String key, String value) {
		// commit writes on the calling thread and blocks it until the write finishes.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void setPreferenceInfo(String name, Context context, String key, long value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}
}
