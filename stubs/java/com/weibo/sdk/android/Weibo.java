// Stand-in for the Sina Weibo SDK's authorisation entry (the SDK is not served; no real sign-in
// service): every authorisation succeeds for the one stand-in account.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {

	public static final String STANDIN_UID = "1900000001";
	public static final String STANDIN_NAME = "weibo_standin";
	private static final String EXPIRES_IN = "86400";

	private final String mAppKey;

	private Weibo(String appKey) {
		mAppKey = appKey;
	}

	public static Weibo getInstance(String appKey) {
		return new Weibo(appKey);
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", mAppKey + "." + STANDIN_UID + "." + System.currentTimeMillis());
		values.putString("expires_in", EXPIRES_IN);
		values.putString("uid", STANDIN_UID);
		values.putString("screen_name", STANDIN_NAME);
		listener.onComplete(values);
	}
}
