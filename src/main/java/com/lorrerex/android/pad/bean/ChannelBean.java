/*
 * Plain holder with a getter and a setter for each field. The JSON keys map straight onto the
 * field names, so renaming a field stops that key from being filled.
 */
package com.lorrerex.android.pad.bean;

/**
 * 频道，字段名即接口 JSON 的键
 */
public class ChannelBean {
	private String id;
	private String parent_id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
