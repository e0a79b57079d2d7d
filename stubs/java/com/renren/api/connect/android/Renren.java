// Stand-in for the Renren SDK's session object (the SDK is not served; no real sign-in service):
// every authorisation succeeds for the one stand-in account and opens a session.
package com.renren.api.connect.android;

import android.app.Activity;
import android.os.Bundle;

import com.renren.api.connect.android.view.RenrenAuthListener;

public class Renren {

	public static final String STANDIN_UID = "600000001";
	public static final String STANDIN_NAME = "renren_standin";
	private static final String EXPIRES_IN = "2592000";

	private final String mApiKey;
	private String mSessionKey;

	public Renren(String apiKey) {
		mApiKey = apiKey;
	}

	public String getApiKey() {
		return mApiKey;
	}

	public String getSessionKey() {
		return mSessionKey;
	}

	public void authorize(Activity activity, RenrenAuthListener listener) {
		mSessionKey = mApiKey + "." + STANDIN_UID + "." + System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("uid", STANDIN_UID);
		values.putString("name", STANDIN_NAME);
		values.putString("session_key", mSessionKey);
		values.putString("expires_in", EXPIRES_IN);
		listener.onComplete(values);
	}
}
