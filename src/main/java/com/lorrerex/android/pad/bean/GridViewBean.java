/*
 * Read-only item for a grid cell, filled only by reflection. Each field stays null when its key is
 * absent, and num is kept as a string.
 */
package com.lorrerex.android.pad.bean;

/**
 * TabGridViewAdapter 的一项
 */
public class GridViewBean {
	private String title;
	private String num;
	private String fileName;
	private String eTag;
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public String getNum() {
		return num;
	}

	public String getFileName() {
		return fileName;
	}

	public String geteTag() {
		return eTag;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
