/*
 * Pairs an episode title with its video; both fields are filled only by reflection.
 */
package com.lorrerex.android.pad.bean;

/**
 * 专辑的一集
 */
public class VideoTitleBean {
	private String title;
	private VVideoBean video;

	public String getTitle() {
		return title;
	}

	public VVideoBean getVideo() {
		return video;
	}
}
