package com.lorrerex.android.pad.util;

import android.content.Context;

import com.lorsavan.android.utils.network.ResultData;

import java.io.IOException;
import java.util.HashMap;

/**
 * 取文本数据：状态码不是 200 时为 null。
 */
public class HttpDataUtil {

	private final static int CONNECT_TIME_OUT = 10000;

	private final static int SOCKET_TIME_OUT = 10000;

	/**
	 * @return 响应正文，请求失败或状态码不是 200 时为 null
	 */
	public static String getData(Context context, String url) {
		try {
			ResultData resultData = NetworkUtilOf56.doGetCode(context, url, CONNECT_TIME_OUT, SOCKET_TIME_OUT, false);
			return resultData.statusCode == 200 ? resultData.data : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 以表单提交 params。
	 * @return 响应正文，状态码不是 200 时为 null
	 */
	public static String doPostCode(Context context, String url, HashMap<String, String> params, int connTimeout,
			int socketTimeout, boolean decompresseData) throws IOException {
		ResultData resultData = NetworkUtilOf56.doPostCode(context, url, params, connTimeout, socketTimeout, decompresseData);
		return resultData.statusCode == 200 ? resultData.data : null;
	}
}
