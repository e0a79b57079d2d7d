/*
 * Combines local user storage with the site's account and favourites APIs. Users and their bound
 * third-party accounts live in tbl_user and tbl_user_weibo, reached through the static database
 * set by init, which must run first. The network methods go through NetworkUtilOf56 with 15-second
 * timeouts. The favourites and view-record calls turn failures into null or an empty list, while
 * login, register and the captcha check pass exceptions on to the caller. The logged-in user id is
 * kept separately in shared preferences.
 */
package com.lorrerex.android.pad.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorsavan.android.utils.network.ResultData;
import com.lorrerex.android.pad.bean.UserBean;
import com.lorrerex.android.pad.bean.UserWeiboBean;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.bean.ViewRecord;
import com.lorrerex.android.pad.util.ClientInfo;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.JsonUtil;
import com.lorrerex.android.pad.util.NetworkUtilOf56;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户服务：本地的用户和绑定账号（表 tbl_user、tbl_user_weibo），以及登录、注册、在线收藏和观看记录接口
 */
public class UserDBService {

	private static SQLiteDatabase mDb;

	public static void init(SQLiteDatabase db) {
		mDb = db;
	}

	public static UserBean findUserByUserId(String userId) {
		Cursor cursor = mDb.rawQuery("select * from tbl_user where userid = ?", new String[] { userId });
		try {
			// Returns null when no row has this userid; only the first matching row is read.
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserBean user = new UserBean();
			user.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
			user.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
			user.setUser_hex(cursor.getString(cursor.getColumnIndexOrThrow("user_hex")));
			user.setPass_hex(cursor.getString(cursor.getColumnIndexOrThrow("pass_hex")));
			user.setUfaceurl(cursor.getString(cursor.getColumnIndexOrThrow("ufaceurl")));
			user.setClientinfo(cursor.getString(cursor.getColumnIndexOrThrow("clientinfo")));
			int lastLogin = cursor.getColumnIndexOrThrow("lastlogintime");
			// lastlogintime holds milliseconds; a NULL column leaves the bean's date unset.
			if (!cursor.isNull(lastLogin)) {
				user.setLastlogintime(new Date(cursor.getLong(lastLogin)));
			}
			return user;
		} finally {
			cursor.close();
		}
	}

	public static ArrayList<UserWeiboBean> findUserWeibosByUserId(String userId) {
		ArrayList<UserWeiboBean> list = new ArrayList<UserWeiboBean>();
		Cursor cursor = mDb.rawQuery("select * from tbl_user_weibo where user_id = ?", new String[] { userId });
		try {
			// The list is empty when the user has no bound accounts.
			while (cursor.moveToNext()) {
				UserWeiboBean bean = new UserWeiboBean();
				bean.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
				bean.setTag(cursor.getString(cursor.getColumnIndexOrThrow("tag")));
				bean.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				bean.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
				bean.setExpireTime(cursor.getString(cursor.getColumnIndexOrThrow("expire_time")));
				int lastAuth = cursor.getColumnIndexOrThrow("last_auth_time");
				if (!cursor.isNull(lastAuth)) {
					bean.setLastAuthTime(new Date(cursor.getLong(lastAuth)));
				}
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * An existing user is left untouched, so a changed nickname or pass_hex is not written. A new
	 * row's lastlogintime is the current time, not a value from the bean.
	 */
	public static void insertUserIfNotExisted(UserBean user) {
		if (findUserByUserId(user.getUserid()) != null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("userid", user.getUserid());
		cv.put("nickname", user.getNickname());
		cv.put("user_hex", user.getUser_hex());
		cv.put("pass_hex", user.getPass_hex());
		cv.put("ufaceurl", user.getUfaceurl());
		cv.put("clientinfo", user.getClientinfo());
		cv.put("lastlogintime", System.currentTimeMillis());
		mDb.insert("tbl_user", null, cv);
	}

	public static void insertUserWeiboIfNotExisted(UserWeiboBean bean) {
		// A binding counts as present when user_id, tag and uid all match. The finally block
		// closes the cursor even on the early return.
		Cursor cursor = mDb.rawQuery("select id from tbl_user_weibo where user_id = ? and tag = ? and uid = ?",
				new String[] { bean.getUserId(), bean.getTag(), bean.getUid() });
		try {
			if (cursor.moveToFirst()) {
				return;
			}
		} finally {
			cursor.close();
		}
		ContentValues cv = new ContentValues();
		cv.put("user_id", bean.getUserId());
		cv.put("tag", bean.getTag());
		cv.put("name", bean.getName());
		cv.put("uid", bean.getUid());
		cv.put("expire_time", bean.getExpireTime());
		// A null auth time leaves last_auth_time NULL, which findUserWeibosByUserId reads back as
		// unset.
		if (bean.getLastAuthTime() != null) {
			cv.put("last_auth_time", bean.getLastAuthTime().getTime());
		}
		mDb.insert("tbl_user_weibo", null, cv);
	}

	/**
	 * 保存登录用户，应用启动时由 WoleApplication 读回
	 */
	public static void writeLoginUserPreference(Context context, String userId) {
		// commit writes synchronously, so the value is stored by the time the method returns.
		context.getSharedPreferences(Global.WOLE_PREFERENCE_KEY, Context.MODE_PRIVATE).edit()
				.putString(Global.LOGINED_USERID_KEY, userId).commit();
	}

	/**
	 * 上传收藏：uid、逗号分隔的视频id和收藏时间（毫秒）
	 * @return 出错时为 null
	 */
	public static ResultData addOnlineFavs(Context context, List<VideoBean> videos, String userId, boolean single) {
		StringBuilder vids = new StringBuilder();
		StringBuilder times = new StringBuilder();
		for (VideoBean video : videos) {
			// Builds two parallel comma lists in which the i-th time belongs to the i-th video:
			// videos 11 and 12 give vids "11,12" and times "t11,t12". An empty list sends two
			// empty strings.
			if (vids.length() > 0) {
				vids.append(',');
				times.append(',');
			}
			vids.append(video.getVid());
			times.append(video.getInsert_time());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("vids", vids.toString());
		params.put("times", times.toString());
		try {
			return NetworkUtilOf56.doPostCode(context, Global.API_UPLOAD_FAV, params, 15000, 15000, false);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除在线收藏
	 * @return 出错时为 null
	 */
	public static ResultData deleteOnlineFav(Context context, String vid, String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("vid", vid);
		try {
			return NetworkUtilOf56.doPostCode(context, Global.API_DELETE_ONLINE_USER_FAV, params, 15000, 15000, false);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用户的在线观看记录，最新的在前；出错时为空列表
	 */
	public static List<ViewRecord> getViewRecs(Context context, String userId, int num) {
		List<ViewRecord> list = new ArrayList<ViewRecord>();
		try {
			// The format is filled, in order, with the current time in seconds, the URL-encoded
			// user id, the count and an empty string.
			String url = String.format(Global.API_USER_GET_VIEW_RECS, System.currentTimeMillis() / 1000,
					URLEncoder.encode(userId, "utf-8"), num, "");
			ResultData result = NetworkUtilOf56.doGetCode(context, url, 15000, 15000, false);
			// Any status other than 200 returns the empty list. A parse error partway through
			// keeps the records read so far.
			if (result.statusCode == 200) {
				JSONArray data = new JSONObject(result.data).getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					list.add((ViewRecord) JsonUtil.parseJson2Object(data.getString(i), ViewRecord.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 登录，表单同登录页；pass_hex 取自返回的 cookie
	 * @return 返回体不是用户数据时为 null
	 */
	public static UserBean login(Context context, String username, String password, String icode, String cookies)
			throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		// Only the user name is trimmed; the password is sent as typed.
		params.put("e", username.trim());
		params.put("p", password);
		params.put("d", "56.com");
		// Only the json| prefix is URL-encoded; the client-info JSON follows it unencoded.
		params.put("u", URLEncoder.encode("json|", "utf-8") + ClientInfo.getClientInfo(context));
		params.put("icode", icode);
		params.put("captcha_type", "56_login");
		ResultData result = NetworkUtilOf56.doPostCode(context, Global.API_USER_LOGIN, params, 15000, 15000, false,
				cookies);
		UserBean user = (UserBean) JsonUtil.parseJson2Object(result.data, UserBean.class);
		// Cookie pairs are split on the first '=' only, so a value that contains '=' stays whole.
		// If several pass_hex cookies appear, the last one wins. Without cookies the user is
		// returned without a pass_hex.
		if (user != null && result.cookies != null) {
			for (String cookie : result.cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("pass_hex")) {
					user.setPass_hex(pair[1]);
				}
			}
		}
		return user;
	}

	/**
	 * 注册，表单同注册页，昵称用用户名
	 * @return code 为 1 时带用户信息，否则带 code 和 message
	 */
	public static UserBean register(Context context, String username, String password, String icode)
			throws IOException, JSONException {
		Map<String, String> params = new HashMap<String, String>();
		// The user name is URL-encoded here, and again inside attach as part of the whole attach
		// string.
		params.put("account", URLEncoder.encode(username, "utf-8"));
		params.put("pwd", password);
		params.put("icode", icode);
		params.put("accType", "2");
		params.put("key_id", String.valueOf(System.currentTimeMillis()));
		params.put("callback", "http://user.56.com/reg/callback_json");
		params.put("attach", URLEncoder.encode("page=appReg&otherFor=app&nickname=" + username + "&client_info="
				+ ClientInfo.getClientInfo(context), "utf-8"));
		params.put("client_info", ClientInfo.getClientInfo(context));
		ResultData result = NetworkUtilOf56.doPostCode(context, Global.API_USER_REGISTER, params, 15000, 15000, false);
		JSONObject json = new JSONObject(result.data);
		UserBean user = new UserBean();
		// getInt and the getString calls throw JSONException when the reply lacks a field. A code
		// other than 1 keeps only the code and the message.
		user.setCode(json.getInt("code"));
		if (user.getCode() == 1) {
			user.setUserid(json.getString("userid"));
			user.setUser_hex(json.getString("user_hex"));
			user.setNickname(json.getString("nickname"));
			user.setUfaceurl(json.getString("ufaceurl"));
		} else {
			user.setMessage(json.optString("message"));
		}
		return user;
	}

	/**
	 * 该账号登录时是否要输入验证码
	 */
	public static boolean checkNeedShowCaptcha(Context context, String email, String cookies) throws IOException {
		// Math.random fills the second slot, so each request URL differs.
		String url = String.format(Global.API_CHECK_NEED_CAPTCHA, URLEncoder.encode(email, "utf-8"), Math.random());
		ResultData result = NetworkUtilOf56.doGetCode(context, ClientInfo.getUrlWithClientInfo(context, url), 15000,
				15000, false, cookies);
		// Returns true only for a 200 reply whose body equals the callback text ending in (false),
		// ignoring case. Any other body gives false.
		return result.statusCode == 200 && "loginForm.checkUserSafeStatusResult(false)".equalsIgnoreCase(result.data);
	}
}
