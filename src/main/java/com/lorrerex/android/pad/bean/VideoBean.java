/*
 * Collects one video's details as String properties with getters and setters, together with a list
 * of RfileBean entries and fields that track a local download and a viewing time. Setters store
 * values unchanged, so every field may be null. toString renders the server-style fields and the
 * rfiles list as a JSON-like string and leaves the download and record fields out. Unlike
 * VVideoBean, it does not implement Serializable.
 */
package com.lorrerex.android.pad.bean;

import java.util.List;

public class VideoBean {
	
	
	private String vid;
	private String msg;
	private String status;
	private String textid;
	private String key;
	private String Subject;
	private String img;
	private String bimg;
	private String duration;
	private String hd;
	private String insert_time;
	private String cid2;
	private String cid;
	/**
	 * opera_id is public and has no getter or setter, so it is read and written directly, and
	 * toString does not include it.
	 */
	public String opera_id;
	private String user_id;
	private String tags;
	private String times;
	private String introduce;
	
	private List<RfileBean> rfiles;
	
	
	/**
	 * class1 through isdown, and time_record, are accessor-only state that toString does not
	 * write. filesize and compeleteSize are Strings, so any progress arithmetic must parse them
	 * first.
	 */
	private String class1;
	private String filesize;
	private String compeleteSize;
	private String videoUrl;
	private String videoPath;
	private String isdown;
	
	
	
	/**
	 * 观看时长
	 */
	private String time_record;
	
	
	
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public List<RfileBean> getRfiles() {
		return rfiles;
	}
	/**
	 * The caller's list reference is kept as given, and getRfiles returns that same list, so a
	 * change made through either side is visible to the other.
	 */
	public void setRfiles(List<RfileBean> rfiles) {
		this.rfiles = rfiles;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getTextid() {
		return textid;
	}
	public void setTextid(String textid) {
		this.textid = textid;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getBimg() {
		return bimg;
	}
	public void setBimg(String bimg) {
		this.bimg = bimg;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getHd() {
		return hd;
	}
	public void setHd(String hd) {
		this.hd = hd;
	}
	public String getInsert_time() {
		return insert_time;
	}
	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}
	public String getCid2() {
		return cid2;
	}
	public void setCid2(String cid2) {
		this.cid2 = cid2;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getSubject() {
		return Subject;
	}
	/**
	 * The parameter is lower-case subject while the field is Subject, so the assignment needs no
	 * this prefix. The field keeps its capital letter as the key in toString output.
	 */
	public void setSubject(String subject) {
		Subject = subject;
	}



	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getIsdown() {
		return isdown;
	}
	public void setIsdown(String isdown) {
		this.isdown = isdown;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getClass1() {
		return class1;
	}
	public void setClass1(String class1) {
		this.class1 = class1;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public String getCompeleteSize() {
		return compeleteSize;
	}
	public void setCompeleteSize(String compeleteSize) {
		this.compeleteSize = compeleteSize;
	}
	public String getTime_record() {
		return time_record;
	}
	public void setTime_record(String time_record) {
		this.time_record = time_record;
	}
	@Override
	public String toString() {
		// rfiles is appended without surrounding quotes, so it becomes List.toString output such
		// as [a, b], where each element is its RfileBean's toString, or the bare word null when no
		// list was set.
		return "{\"vid\":\"" + vid + "\",\"msg\":\"" + msg + "\",\"status\":\""
				+ status + "\",\"textid\":\"" + textid + "\",\"key\":\"" + key
				+ "\",\"Subject\":\"" + Subject + "\",\"img\":\"" + img
				+ "\",\"bimg\":\"" + bimg + "\",\"duration\":\"" + duration
				+ "\",\"hd\":\"" + hd + "\",\"insert_time\":\"" + insert_time
				+ "\",\"cid2\":\"" + cid2 + "\",\"cid\":\"" + cid
				+ "\",\"user_id\":\"" + user_id + "\",\"tags\":\"" + tags
				+ "\",\"times\":\"" + times + "\",\"introduce\":\""
				+ introduce + "\",\"rfiles\":" + rfiles + "}";
	}
	
	
}
