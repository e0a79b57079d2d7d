package com.lorrerex.android.pad.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorrerex.android.pad.bean.UserBean;

/**
 * 第三方账号绑定: a third-party account (tag + uid) is bound to a site account, created on its
 * first binding.
 */
public class Bind56Util {

	private static final String BIND_URL = Global.USER_HOST + "/api/bind.php?name=%s&tag=%s&uid=%s";

	/** The binding request; a QQ account ("qzone" in the app) is bound under "qq". */
	public static String getGetUrl(String name, String tag, String uid) {
		try {
			return String.format(BIND_URL, URLEncoder.encode(name, "utf-8"),
					"qzone".equals(tag) ? "qq" : tag, uid);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** Fills userBean from the binding reply; its userid stays null unless the binding succeeded. */
	public static void handler56BindJson(String json, UserBean userBean) {
		if (json == null) {
			return;
		}
		try {
			JSONObject resultObject = new JSONObject(json);
			if (resultObject.getInt("code") == 1) {
				JSONObject data = resultObject.getJSONObject("data");
				userBean.setUserid(data.getString("userid"));
				userBean.setUser_hex(data.optString("user_hex"));
				userBean.setNickname(data.optString("nickname"));
				userBean.setUfaceurl(data.optString("ufaceurl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
