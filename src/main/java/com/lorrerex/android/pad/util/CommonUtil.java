package com.lorrerex.android.pad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 显示用的格式化、图片文件读取和接口参数签名。
 */
public class CommonUtil {

	/**
	 * 标题清理：全角括号和标点换成半角（TextView 里全角标点会导致提前换行），空白折成一个空格，去掉首尾空白。
	 * null 得空串。
	 */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		str = str.replace('【', '[').replace('】', ']').replace('（', '(').replace('）', ')')
				.replace('！', '!').replace('：', ':').replace('，', ',').replace('？', '?');
		return str.replaceAll("\\s+", " ").trim();
	}

	/**
	 * 播放次数：一万以上写成 x.x万，一亿以上写成 x.x亿；不是数字时原样返回，null 得 "0"。
	 */
	public static String timesFormat(String times) {
		if (times == null || times.trim().length() == 0) {
			return "0";
		}
		long count;
		try {
			count = Long.parseLong(times.trim());
		} catch (NumberFormatException e) {
			return times;
		}
		if (count >= 100000000L) {
			return String.format("%.1f亿", count / 100000000.0);
		} else if (count >= 10000) {
			return String.format("%.1f万", count / 10000.0);
		}
		return String.valueOf(count);
	}

	/**
	 * @param time 毫秒
	 * @return mm:ss，一小时以上为 h:mm:ss
	 */
	public static String toTime(int time) {
		int seconds = time / 1000;
		int hour = seconds / 3600;
		int minute = seconds / 60 % 60;
		int second = seconds % 60;
		if (hour > 0) {
			return String.format("%d:%02d:%02d", hour, minute, second);
		}
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * @return 把本地文件解码成的图片，文件不存在或不是图片时为 null
	 */
	public static Drawable isImage(String filePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	/**
	 * @return params 的 JSON 文本，加上 sign 字段：按键排序的 key=value 串接后的 MD5
	 */
	public static String getSignedJsonString(Map<String, Object> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		JSONObject json = new JSONObject(params);
		try {
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
				sign.append(String.format("%02x", b & 0xff));
			}
			json.put("sign", sign.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
