// Stand-in for the Sina Weibo SDK's exception (the SDK is not served; no real sign-in service).
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
