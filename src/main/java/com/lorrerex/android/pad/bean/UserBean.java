/*
 * Serializable user record from the service: a result code and message, identity and profile
 * strings, a last-login Date and a list of linked weibo accounts. getWeiboBeans creates an empty
 * list on first access, so it never returns null. Passing null to setWeiboBeans makes the next
 * getWeiboBeans call create a fresh empty list.
 */
package com.lorrerex.android.pad.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class UserBean implements Serializable {
	private int code; // 错误码 “0”表示产生用户标识成功 “-1”表示产生用户标识失败

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUser_hex() {
		return user_hex;
	}

	public void setUser_hex(String user_hex) {
		this.user_hex = user_hex;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUfaceurl() {
		return ufaceurl;
	}

	public void setUfaceurl(String ufaceurl) {
		this.ufaceurl = ufaceurl;
	}

	public String getClientinfo() {
		return clientinfo;
	}

	public void setClientinfo(String clientinfo) {
		this.clientinfo = clientinfo;
	}

	public Date getLastlogintime() {
		return lastlogintime;
	}

	public void setLastlogintime(Date lastlogintime) {
		this.lastlogintime = lastlogintime;
	}

	public String getPass_hex() {
		return pass_hex;
	}

	public void setPass_hex(String pass_hex) {
		this.pass_hex = pass_hex;
	}

	private String message; // 错误描述
	private String user_hex; // for service
	private String userid;
	private String nickname;
	private String ufaceurl;
	private String clientinfo;
	private Date lastlogintime;
	private String pass_hex;
	private ArrayList<UserWeiboBean> weiboBeans;

	/**
	 * The list is created lazily, so callers can add to it without first calling setWeiboBeans.
	 */
	public ArrayList<UserWeiboBean> getWeiboBeans() {
		if (weiboBeans == null) {
			weiboBeans = new ArrayList<UserWeiboBean>();
		}
		return weiboBeans;
	}

	public void setWeiboBeans(ArrayList<UserWeiboBean> userWeiboList) {
		this.weiboBeans = userWeiboList;
	}
}
