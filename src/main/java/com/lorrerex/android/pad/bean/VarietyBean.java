/*
 * Holds an album detail response. Most fields are filled by reflection and exposed read-only,
 * while num and error have only setters, so code puts them in after parsing. Each list stays null
 * when its key is missing. data holds the episodes as VideoTitleBean, and each of those wraps its
 * VVideoBean.
 */
package com.lorrerex.android.pad.bean;

import java.util.List;

/**
 * 专辑详情（电视剧/综艺/音乐），num 和 error 取自返回的顶层
 */
public class VarietyBean {
	private String title;
	private String mpic;
	private String introduce;
	private String times;
	private String version;
	private String insert_time;
	private String public_time;
	private List<String> actors;
	private List<String> director;
	private List<String> tname;
	private List<String> zname;
	/**
	 * Holds one entry per version, each with its own language names.
	 */
	private List<Multi_lnameBean> multi_lname;
	private List<VideoTitleBean> data;
	private String num;
	private String error;

	public String getTitle() {
		return title;
	}

	public String getMpic() {
		return mpic;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getTimes() {
		return times;
	}

	public String getVersion() {
		return version;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public String getPublic_time() {
		return public_time;
	}

	public List<String> getActors() {
		return actors;
	}

	public List<String> getDirector() {
		return director;
	}

	public List<String> getTname() {
		return tname;
	}

	public List<String> getZname() {
		return zname;
	}

	public List<Multi_lnameBean> getMulti_lname() {
		return multi_lname;
	}

	public List<VideoTitleBean> getData() {
		return data;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setError(String error) {
		this.error = error;
	}
}
