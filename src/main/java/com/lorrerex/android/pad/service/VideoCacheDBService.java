/*
 * Stores recently played videos in the SQLite table tbl_video_cache and reads them back as
 * VideoBean objects. Each row is keyed by video id in the etag column and holds the video's JSON
 * in data. init must supply the open database before any other static method runs, because they
 * all use the shared static mDb. insertVideoCacheData calls fetchVideoCache to choose between
 * inserting a row and only refreshing play_time. Every method catches its own exceptions, prints
 * them and returns -1 or null.
 */
package com.lorrerex.android.pad.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheDBService {

	/**
	 * Shared by every static method and stays null until init is called.
	 */
	private static SQLiteDatabase mDb = null;

	/** 建表语句 */
	public static final String VIDEO_CACHE_TABLE = "create table tbl_video_cache( id integer primary key autoincrement, etag text null, class1 text null, play_time Long null, data text null );";

	public VideoCacheDBService() {

	}

	/**
	 * 初始化数据库
	 * 
	 * @param SQLDb
	 */
	public static void init(SQLiteDatabase SQLDb) {
		mDb = SQLDb;
	}

	/**
	 * 插入数据，已存在时只更新播放时间
	 * 
	 * @param vid
	 * @param class1
	 * @param data
	 * @return
	 */
	public static long insertVideoCacheData(String vid, String class1, String data) {
		// Returns the row id from insert (-1 when SQLite rejects the row or an exception is
		// caught). When the video is already stored, it instead returns the count of rows whose
		// play_time was refreshed, not a row id.
		long rowId = -1;
		VideoBean cacheVideo = fetchVideoCache(vid);
		if (cacheVideo == null) {
			ContentValues initialValues = null;
			try {
				initialValues = new ContentValues();
				initialValues.put("play_time", System.currentTimeMillis()); // 当前时间
				initialValues.put("etag", vid); // 视频 id
				initialValues.put("class1", class1);
				initialValues.put("data", data); // 视频数据
				rowId = mDb.insert("tbl_video_cache", null, initialValues);
				return rowId;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (initialValues != null) {
					initialValues.clear();
				}
			}
		} else {
			rowId = updateVideoCache(vid);
		}
		return rowId;
	}

	/**
	 * 删除数据
	 * 
	 * @param vid
	 * @return
	 */
	public static int deleteVideoCache(String vid) {
		int id = -1;
		try {
			id = mDb.delete("tbl_video_cache", "etag=?", new String[] { vid });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 修改数据
	 * 
	 * @param vid
	 * @return
	 */
	public static long updateVideoCache(String vid) {
		long id = -1;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("play_time", System.currentTimeMillis()); // 当前时间
			// update returns the number of matching rows, so 0 means no row had this etag. class1
			// and data are left unchanged.
			id = mDb.update("tbl_video_cache", initialValues, "etag=?", new String[] { vid });
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * 查询最近播放
	 * 
	 * @param vid
	 * @return
	 */
	public static VideoBean fetchVideoCache(String vid) {
		VideoBean video = null;
		Cursor mCursor = null;
		try {
			// Only the first matching row is used. The result is null when no row matches or when
			// reading or JSON parsing throws.
			String sql = "select * from tbl_video_cache where etag = ?";
			mCursor = mDb.rawQuery(sql, new String[] { vid });
			if (mCursor != null && mCursor.moveToFirst()) {
				String data = mCursor.getString(mCursor.getColumnIndexOrThrow("data"));
				video = (VideoBean) JsonUtil.parseJson2Object(data, VideoBean.class);
				// class1 comes from its own column and replaces whatever the parsed JSON set.
				video.setClass1(mCursor.getString(mCursor.getColumnIndexOrThrow("class1")));
			} else {
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return video;
	}

	/**
	 * 查询所有最近播放数据
	 * 
	 * @return
	 */
	public static List<VideoBean> getVideoCacheData() {
		// Stays null, not empty, when the table has no rows, so callers must check for null.
		List<VideoBean> list = null;
		Cursor mCursor = null;
		try {
			String sql = "select * from tbl_video_cache order by play_time desc";
			mCursor = mDb.rawQuery(sql, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				list = new ArrayList<VideoBean>();
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					String data = mCursor.getString(mCursor.getColumnIndexOrThrow("data"));
					VideoBean vdBean = (VideoBean) JsonUtil.parseJson2Object(data, VideoBean.class);
					vdBean.setClass1(mCursor.getString(mCursor.getColumnIndexOrThrow("class1")));
					// play_time is read as text, so insert_time holds the millisecond value
					// written at insert or update as a decimal string.
					vdBean.setInsert_time(mCursor.getString(mCursor.getColumnIndexOrThrow("play_time")));
					list.add(vdBean);
					mCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return list;
	}

}
