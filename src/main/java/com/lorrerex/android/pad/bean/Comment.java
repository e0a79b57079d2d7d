/*
 * A comment record with reply, status and floor fields, plus a getComment method and a main entry
 * point that calls it. getComment creates a DefaultHttpClient, executes an HttpGet, prints its
 * stack trace on IOException and always returns null, so nothing is read from the response.
 */
package com.lorrerex.android.pad.bean;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Comment {
	public static void main(String[] args) {
		Comment comment = new Comment();
		comment.getComment();
	}

	public ArrayList<Comment> getComment() {
		// 首先生成HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		System.out.println("Aaaaaaaaaaaa");
		try {
			httpClient.execute(httpGet);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<Comment> comments = null;
		return comments;
	}

	// 评论信息 comment
	private String id;
	private String vid;
	private String content;
	/*
	 * 评论的hash值
	 */
	private String hash;
	private String locate;
	private String ip;
	/**
	 * Holds the replied-to comment's ID, while commentRefIns holds the same comment as an object.
	 */
	private String commentRef; // 如果评论是回复其它评论，这里记录了被回复评论的ID（直接属性）
	private Comment commentRefIns;// 如果评论是回复其它评论，这里记录了被回复评论的实例（间接属性）
	private String createdAt; // "yyyy-MM-dd HH:mm:ss"
	private String commentUserId;
	private String uname; // alias
	private int nbAgree; // number of good [顶]
	private int status;// 1:ok 2:hided
	private String type; // common,weixin,mobile
	private int towerIndex; // 0不进行高楼显示 >0 表示是第几楼
	private String toUserId; // 所发出的目标用户的ID
	private boolean needHideTower;// 标记是否需要进行高楼隐藏
	private int visible;
	private int pct;
	private String vUserId;// 视频所有者的Id
}
