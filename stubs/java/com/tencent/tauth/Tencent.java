// Stand-in for the Tencent open SDK's entry point (the SDK is not served; no real sign-in or share
// service): login() succeeds for the one stand-in account; shareToQzone() reports what it was
// given, or an error when given nothing.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static final String STANDIN_OPENID = "0000000000000000000000000000A001";
	public static final String STANDIN_NICKNAME = "qq_standin";
	private static final String EXPIRES_IN = "7776000";

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** response: openid, access_token, expires_in (seconds), nickname. */
	public void login(Activity activity, String scope, IUiListener listener) {
		try {
			JSONObject response = new JSONObject();
			response.put("openid", STANDIN_OPENID);
			response.put("access_token", mAppId + "." + STANDIN_OPENID + "." + System.currentTimeMillis());
			response.put("expires_in", EXPIRES_IN);
			response.put("nickname", STANDIN_NICKNAME);
			listener.onComplete(response);
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage()));
		}
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		if (params == null || params.isEmpty()) {
			listener.onError(new UiError("nothing to share"));
			return;
		}
		try {
			JSONObject response = new JSONObject();
			for (String key : params.keySet()) {
				response.put(key, String.valueOf(params.get(key)));
			}
			listener.onComplete(response);
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage()));
		}
	}
}
