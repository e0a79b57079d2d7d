/*
 * Plain holder for a home gallery video entry. Every field is a String with a matching getter and
 * setter, and none of them validates or converts its value. toString writes all fields as one
 * JSON-style object string for logging or debugging.
 */
package com.lorrerex.android.pad.bean;

public class HomeGalleryBean {
	/**
	 * Fields named like numbers or times, such as duration, times and insert_time, are stored as
	 * strings. Callers get back exactly the text that was set, and any parsing is left to them.
	 */
	private String flvid;
	private String title;
	private String pic;
	private String user_id;
	private String chk_yn;
	private String mpic;
	private String bpic;
	private String introduce;
	private String duration;
	private String times;
	private String insert_time;
	private String wap_url;
	private String web_url;
	private String opera_id;
	private String tags;
	private String cid;
	private String cname;
	private String videotype;
	private String pad_pic;

	public String getFlvid() {
		return flvid;
	}

	public void setFlvid(String flvid) {
		this.flvid = flvid;
	}

	public String getWap_url() {
		return wap_url;
	}

	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;

	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getChk_yn() {
		return chk_yn;
	}

	public void setChk_yn(String chk_yn) {
		this.chk_yn = chk_yn;
	}

	public String getMpic() {
		return mpic;
	}

	public void setMpic(String mpic) {
		this.mpic = mpic;

	}

	public String getBpic() {
		return bpic;
	}

	public void setBpic(String bpic) {
		this.bpic = bpic;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;

	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;

	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}

	public String getOpera_id() {
		return opera_id;
	}

	public void setOpera_id(String opera_id) {
		this.opera_id = opera_id;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getVideotype() {
		return videotype;
	}

	public void setVideotype(String videotype) {
		this.videotype = videotype;
	}

	public String getPad_pic() {
		return pad_pic;
	}

	public void setPad_pic(String pad_pic) {
		this.pad_pic = pad_pic;
	}

	@Override
	public String toString() {
		// Keys appear in a different order from the field declarations, with wap_url and web_url
		// right after flvid. Each value is placed raw between quotes, so a null field comes out as
		// "null" in quotes and embedded quotes are not escaped.
		return "{\"flvid\":\"" + flvid + "\",\"wap_url\":\"" + wap_url
				+ "\",\"web_url\":\"" + web_url + "\",\"title\":\"" + title
				+ "\",\"pic\":\"" + pic + "\",\"user_id\":\"" + user_id
				+ "\",\"chk_yn\":\"" + chk_yn + "\",\"mpic\":\"" + mpic
				+ "\",\"bpic\":\"" + bpic + "\",\"introduce\":\"" + introduce
				+ "\",\"duration\":\"" + duration + "\",\"times\":\"" + times
				+ "\",\"insert_time\":\"" + insert_time + "\",\"opera_id\":\""
				+ opera_id + "\",\"tags\":\"" + tags + "\",\"cid\":\"" + cid
				+ "\",\"cname\":\"" + cname + "\",\"videotype\":\"" + videotype
				+ "\",\"pad_pic\":\"" + pad_pic + "\"}";

	}
}
