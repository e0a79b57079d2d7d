/*
 * Stores play records in tbl_play_record keyed by the etag column. Each row holds the video
 * serialised as JSON in data, a play_time in milliseconds and a time_record. All methods use the
 * static database set by init, so init must run before any other call. Reads go through query,
 * which turns each row back into a VideoBean.
 */
package com.lorrerex.android.pad.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录数据库操作类（表 tbl_play_record），与其他服务共用 CacheDaoImpl 打开的数据库
 */
public class PlayRecordDBService {

	private static SQLiteDatabase mDb;

	public static void init(SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * 添加播放记录，已存在时更新视频数据和播放时间
	 * @return 行id，失败为-1
	 */
	public static long insertPlayRecordData(String vid, String data) {
		// When the record already exists, the result is the count of updated rows returned by
		// update, not a row id.
		if (fetchPlayRecord(vid) != null) {
			ContentValues cv = new ContentValues();
			cv.put("play_time", System.currentTimeMillis());
			cv.put("data", data);
			return mDb.update("tbl_play_record", cv, "etag=?", new String[] { vid });
		}
		ContentValues cv = new ContentValues();
		cv.put("etag", vid);
		cv.put("play_time", System.currentTimeMillis());
		cv.put("data", data);
		return mDb.insert("tbl_play_record", null, cv);
	}

	public static int deletePlayRecord(String vid) {
		return mDb.delete("tbl_play_record", "etag=?", new String[] { vid });
	}

	public static int deleteAllRecord() {
		return mDb.delete("tbl_play_record", null, null);
	}

	/**
	 * 更新播放时间
	 */
	public static long updatePlayRecord(String vid) {
		ContentValues cv = new ContentValues();
		cv.put("play_time", System.currentTimeMillis());
		return mDb.update("tbl_play_record", cv, "etag=?", new String[] { vid });
	}

	/**
	 * 更新观看时长和播放时间
	 */
	public static long updatePlayRecord(String vid, String timeRecord) {
		ContentValues cv = new ContentValues();
		cv.put("play_time", System.currentTimeMillis());
		cv.put("time_record", timeRecord);
		return mDb.update("tbl_play_record", cv, "etag=?", new String[] { vid });
	}

	public static VideoBean fetchPlayRecord(String vid) {
		List<VideoBean> list = query("select * from tbl_play_record where etag = ?", new String[] { vid });
		// Takes the first matching row; the result is null when no row matches or the matching row
		// does not parse.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 所有播放记录，最近播放的在前
	 */
	public static List<VideoBean> getPlayRecordData() {
		return query("select * from tbl_play_record order by play_time desc", null);
	}

	private static List<VideoBean> query(String sql, String[] args) {
		List<VideoBean> list = new ArrayList<VideoBean>();
		Cursor cursor = mDb.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				VideoBean video = (VideoBean) JsonUtil.parseJson2Object(
						cursor.getString(cursor.getColumnIndexOrThrow("data")), VideoBean.class);
				// Rows whose data does not parse are skipped. The time_record column overrides
				// whatever value the JSON held.
				if (video != null) {
					video.setTime_record(cursor.getString(cursor.getColumnIndexOrThrow("time_record")));
					list.add(video);
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
