/*
 * Mutable holder for one picture during a load: its source fields imgUrl, eTag and fileName, a
 * filePath, and the target ImageView together with its position pos.
 */
package com.lorrerex.android.pad.bean;

import android.widget.ImageView;

/**
 * 一张待加载的图片
 */
public class ImageBean {
	private String fileName;
	private String eTag;
	private String imgUrl;
	private String filePath;
	/**
	 * Keeps a strong reference to the view, so the view and its context stay reachable for as long
	 * as this bean does.
	 */
	private ImageView view;
	/**
	 * Stays 0 until setPos runs.
	 */
	private int pos;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String geteTag() {
		return eTag;
	}

	public void seteTag(String eTag) {
		this.eTag = eTag;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public ImageView getView() {
		return view;
	}

	public void setView(ImageView view) {
		this.view = view;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
