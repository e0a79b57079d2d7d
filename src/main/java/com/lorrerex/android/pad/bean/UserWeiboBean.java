/*
 * Serializable record of a linked third-party account. Every field, including the Date, is
 * serializable, so the whole bean can be passed in an Intent or written with object streams.
 * expireTime is a string, so any arithmetic on it needs parsing first.
 */
package com.lorrerex.android.pad.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户绑定的第三方账号：tag 为平台（sina、qzone、renren），expireTime 为授权有效秒数
 */
public class UserWeiboBean implements Serializable {
	private String userId;
	private String tag;
	private String name;
	private String uid;
	private String expireTime;
	/**
	 * The Date is stored and returned as is, so a caller that changes it changes the bean.
	 */
	private Date lastAuthTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public Date getLastAuthTime() {
		return lastAuthTime;
	}

	public void setLastAuthTime(Date lastAuthTime) {
		this.lastAuthTime = lastAuthTime;
	}
}
