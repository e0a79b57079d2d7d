/*
 * Wraps the QQ SDK for login and QZone sharing behind one shared instance. Each call creates the
 * SDK instance for the given activity and maps its callbacks either to the caller's listener or to
 * toasts.
 */
package com.lorrerex.android.pad.thridlogin;

import java.util.Date;

import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.lorrerex.android.pad.client.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ登录与分享到QQ空间: a finished login is handed to LoginListener.onLoginSuccess as a
 * UserWeiboBean (tag "qzone"); a failed or cancelled one to onLoginFailed.
 */
public class TencentManager {

	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static final String SCOPE = "get_simple_userinfo,add_share";

	private static TencentManager mInstance;

	public interface LoginListener {
		void onLoginSuccess(UserWeiboBean userWeiboBean);

		void onLoginFailed();
	}

	/**
	 * Created on first use, under the class lock.
	 */
	public static synchronized TencentManager getInstance() {
		if (mInstance == null) {
			mInstance = new TencentManager();
		}
		return mInstance;
	}

	public void login(Activity activity, final LoginListener listener) {
		// A single login requests both the simple user info scope and the share scope.
		Tencent.createInstance(APP_ID, activity).login(activity, SCOPE, new IUiListener() {
			@Override
			public void onComplete(JSONObject response) {
				UserWeiboBean userWeiboBean = new UserWeiboBean();
				userWeiboBean.setTag("qzone");
				// The openid becomes the uid. optString turns a missing field into an empty string
				// rather than throwing.
				userWeiboBean.setUid(response.optString("openid"));
				userWeiboBean.setName(response.optString("nickname"));
				userWeiboBean.setExpireTime(response.optString("expires_in"));
				userWeiboBean.setLastAuthTime(new Date());
				listener.onLoginSuccess(userWeiboBean);
			}

			@Override
			public void onError(UiError error) {
				// Errors and cancellations reach the same callback, so the listener cannot tell
				// them apart.
				listener.onLoginFailed();
			}

			@Override
			public void onCancel() {
				listener.onLoginFailed();
			}
		});
	}

	/** Shares the video page to QZone; the result shows as a toast. */
	public void shareToQZone(final Activity activity, String title, String imageUrl, String targetUrl) {
		Bundle params = new Bundle();
		params.putString("appName", activity.getString(R.string.app_name));
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", imageUrl);
		Tencent.createInstance(APP_ID, activity).shareToQzone(activity, params, new IUiListener() {
			@Override
			public void onComplete(JSONObject response) {
				showToast(activity, "分享成功");
			}

			@Override
			public void onError(UiError error) {
				showToast(activity, "分享失败");
			}

			// A cancelled share shows no toast.
			@Override
			public void onCancel() {
			}
		});
	}

	private void showToast(final Activity activity, final String text) {
		// Posts to the activity's UI thread, so a toast can be requested from whatever thread runs
		// the callback.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
