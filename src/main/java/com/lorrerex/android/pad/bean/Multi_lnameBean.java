/*
 * Read-only pairing of a version with its language names, filled by reflection. lname is null when
 * the key is missing.
 */
package com.lorrerex.android.pad.bean;

import java.util.List;

/**
 * 各版本的语言名
 */
public class Multi_lnameBean {
	private String version;
	private List<String> lname;

	public String getVersion() {
		return version;
	}

	public List<String> getLname() {
		return lname;
	}
}
