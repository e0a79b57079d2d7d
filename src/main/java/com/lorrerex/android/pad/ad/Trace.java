/*
 * Passes info and error log lines unchanged to DebugLog, under the caller's tag.
 */
package com.lorrerex.android.pad.ad;

import com.lorsavan.android.utils.system.DebugLog;

/**
 * 广告等模块的日志，与 DebugLog 相同的输出。
 */
public class Trace {

	public static void i(String tag, String msg) {
		DebugLog.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		DebugLog.e(tag, msg);
	}
}
