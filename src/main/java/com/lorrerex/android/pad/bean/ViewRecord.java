/*
 * Stores one viewing-history entry as a Serializable bean: a subject and a jump address as
 * Strings, and total time, id, play time and date as ints that are set and read unchanged.
 */
package com.lorrerex.android.pad.bean;

import java.io.Serializable;

public class ViewRecord  implements Serializable{
	private String Subject;//--视频名称
	private int totaltime;//--视频时长
	private int id;
	/**
	 * No unit for playtime is defined here. It and totaltime are unbounded ints, so any ratio
	 * between them must guard against a totaltime of zero.
	 */
	private int playtime;
	private int dateline;//--观看日期
	private String go_url; //--跳转地址
	
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public int getTotaltime() {
		return totaltime;
	}
	public void setTotaltime(int totaltime) {
		this.totaltime = totaltime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPlaytime() {
		return playtime;
	}
	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}
	public int getDateline() {
		return dateline;
	}
	public void setDateline(int dateline) {
		this.dateline = dateline;
	}
	public String getGo_url() {
		return go_url;
	}
	public void setGo_url(String go_url) {
		this.go_url = go_url;
	}
	
}
