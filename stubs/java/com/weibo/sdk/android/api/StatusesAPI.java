// Stand-in for the Sina Weibo SDK's statuses API (the SDK is not served; no real share service):
// update() reports on a worker thread the status it was given, or an error when given none or
// when no authorisation (access token) was given.
package com.weibo.sdk.android.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {

	private final Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void update(final String content, final String lat, final String lon,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (content == null || content.trim().length() == 0) {
					listener.onError(new WeiboException("empty status"));
					return;
				}
				if (mAccessToken == null) {
					listener.onError(new WeiboException("no access token"));
					return;
				}
				try {
					JSONObject status = new JSONObject();
					status.put("text", content);
					status.put("lat", lat);
					status.put("lon", lon);
					status.put("token", mAccessToken.getToken());
					listener.onComplete(status.toString());
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
				}
			}
		}.start();
	}
}
