/*
 * Read-only list response. There are no setters, so data and num are filled only by reflection,
 * and data stays null when its key is missing.
 */
package com.lorrerex.android.pad.bean;

import java.util.List;

/**
 * 频道/搜索/相关视频列表的整个返回，num 为总数
 */
public class ChannelDataBean {
	private List<ChannelVdBean> data;
	private int num;

	public List<ChannelVdBean> getData() {
		return data;
	}

	public int getNum() {
		return num;
	}
}
