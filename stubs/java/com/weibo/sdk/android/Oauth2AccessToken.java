// Stand-in for the Sina Weibo SDK's access token (the SDK is not served; no real sign-in service).
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private final String mToken;

	public Oauth2AccessToken(String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}
}
