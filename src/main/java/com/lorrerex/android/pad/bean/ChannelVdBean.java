/*
 * Read-only holder for one list entry. With no setters or constructor, the fields are filled only
 * by reflection (for example Gson), and each stays null when its JSON key is absent. Renaming a
 * field changes the key it maps to.
 */
package com.lorrerex.android.pad.bean;

/**
 * 列表中的一个视频或专辑，字段名即接口 JSON 的键
 */
public class ChannelVdBean {
	private String title;
	private String pic;
	private String pad_pic;
	private String times;
	private String flvid;
	private String mid;
	private String introduce;
	private String videotype;
	private String class1;
	private String version;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getPad_pic() {
		return pad_pic;
	}

	public String getTimes() {
		return times;
	}

	public String getFlvid() {
		return flvid;
	}

	public String getMid() {
		return mid;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getVideotype() {
		return videotype;
	}

	public String getClass1() {
		return class1;
	}

	public String getVersion() {
		return version;
	}
}
