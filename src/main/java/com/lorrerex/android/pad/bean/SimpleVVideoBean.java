/*
 * Serializable playlist entry, so a list of them can be put into an Intent or Bundle. All three
 * string fields may be null.
 */
package com.lorrerex.android.pad.bean;

import java.io.Serializable;

/**
 * 播放列表中的一个视频
 */
public class SimpleVVideoBean implements Serializable {
	private String title;
	private String flvid;
	private String introduce;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFlvid() {
		return flvid;
	}

	public void setFlvid(String flvid) {
		this.flvid = flvid;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
