/*
 * Wraps the SDK's authorize call for one activity and handler. The callback turns the returned
 * bundle into a binding record for the caller.
 */
package com.lorrerex.android.pad.thridlogin;

import java.util.Date;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * 新浪微博授权: a finished authorisation keeps the token for sharing and sends the account to the
 * handler as message 0 with a UserWeiboBean (tag "sina").
 */
public class SinaWeibo {

	private static final String APP_KEY = "YOUR_SINA_APP_KEY";

	/**
	 * Shared by the whole app. It is null until the first completed authorisation and is replaced
	 * on each later one.
	 */
	public static Oauth2AccessToken mOauth2AccessToken;

	private Activity mActivity;
	private Handler mHandler;

	public SinaWeibo(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public void oauth() {
		Weibo.getInstance(APP_KEY).authorize(mActivity, new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// Only the access token string is kept here; the expiry goes into the bean
				// instead.
				mOauth2AccessToken = new Oauth2AccessToken(values.getString("access_token"));
				UserWeiboBean userWeiboBean = new UserWeiboBean();
				userWeiboBean.setTag("sina");
				// The bundle's uid and screen_name become the bean's uid and name. expires_in is
				// stored as the string the SDK returned.
				userWeiboBean.setUid(values.getString("uid"));
				userWeiboBean.setName(values.getString("screen_name"));
				userWeiboBean.setExpireTime(values.getString("expires_in"));
				userWeiboBean.setLastAuthTime(new Date());
				mHandler.sendMessage(mHandler.obtainMessage(0, userWeiboBean));
			}
		});
	}
}
