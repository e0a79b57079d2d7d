package com.lorrerex.android.pad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具。
 */
public class DateUtil {

	/** 剧集的 sub_index 日期格式，如 20120315 */
	public static SimpleDateFormat vDateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * 把 time 从 fromPattern 格式转成 toPattern 格式，如 ("yyyyMMdd", "yyyy-MM-dd", "20120315") 得 "2012-03-15"。
	 * time 为 null 或不合格式时原样返回。
	 */
	public static String timeFormatConvert(String fromPattern, String toPattern, String time) {
		if (time == null) {
			return null;
		}
		try {
			Date date = new SimpleDateFormat(fromPattern).parse(time);
			return new SimpleDateFormat(toPattern).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * @param seconds 自 1970 年起的秒数（文本）
	 * @return 该时刻的 yyyy-MM-dd
	 */
	public static String getYMD(String seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(1000L * Long.parseLong(seconds.trim())));
	}
}
