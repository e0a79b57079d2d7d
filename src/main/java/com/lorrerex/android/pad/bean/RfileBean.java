package com.lorrerex.android.pad.bean;

import com.google.gson.Gson;

/**
 * 视频的一种清晰度（vga、qvga…）及其地址
 */
public class RfileBean {
	private String type;
	private String url;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * JSON text, so that VideoBean.toString stays parseable.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
