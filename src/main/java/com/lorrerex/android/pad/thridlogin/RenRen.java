package com.lorrerex.android.pad.thridlogin;

import java.util.Date;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.view.RenrenAuthListener;

/**
 * 人人网授权: a finished authorisation opens the app's Renren session and sends the account to
 * the handler as message 0 with a UserWeiboBean (tag "renren").
 */
public class RenRen {

	private static final String API_KEY = "YOUR_RENREN_API_KEY";

	private static Renren mRenren;

	private Activity mActivity;
	private Handler mHandler;

	public RenRen(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	/** The app's one Renren session. */
	public static synchronized Renren getWoleRenren(Context context) {
		if (mRenren == null) {
			mRenren = new Renren(API_KEY);
		}
		return mRenren;
	}

	public void oauth() {
		getWoleRenren(mActivity).authorize(mActivity, new RenrenAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				UserWeiboBean userWeiboBean = new UserWeiboBean();
				userWeiboBean.setTag("renren");
				userWeiboBean.setUid(values.getString("uid"));
				userWeiboBean.setName(values.getString("name"));
				userWeiboBean.setExpireTime(values.getString("expires_in"));
				userWeiboBean.setLastAuthTime(new Date());
				mHandler.sendMessage(mHandler.obtainMessage(0, userWeiboBean));
			}
		});
	}
}
