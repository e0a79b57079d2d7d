/*
 * Stores one row per video download in the SQLite table tbl_video_down, keyed by the etag column
 * holding the video id, and rebuilds VideoBean objects from those rows. Every static method uses
 * the handle passed to init, so init must run before any other call. Inserting falls back to an
 * update when a row for the id already exists. Reads parse the stored data text and then overwrite
 * path, URL, sizes and status with the current column values. Failures are printed and returned as
 * -1 or null rather than thrown.
 */
package com.lorrerex.android.pad.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频下载数据库操作类
 */
public class VideoDownDBService {
	// 视频下载表
	public static final String VIDEO_DOWN_TABLE = "create table tbl_video_down("
			+ "id integer primary key autoincrement, "
			+ "etag text null, "
			+ "play_time Long null, "
			+ "video_path text null, "
			+ "video_url text null, "
			+ "filesize text null, "
			+ "compeleteSize text null, "
			+ "isdown text null, "
			+ "data text null );";
	
	/**
	 * Null until init is called; any method used earlier fails on it.
	 */
	private static SQLiteDatabase mDb;

	public static void init(SQLiteDatabase db) {
		mDb = db;
	}

	/**
	 * 插入视频下载数据
	 * @param videoBean
	 * @return 返回值非(-1)插入成功
	 */
	public static long insertVideoDownData(VideoBean videoBean) {
		
		long result = -1;
		// The lookup by vid decides between insert and update; an existing row only gets its
		// isdown column refreshed, so the path, URL and sizes from the first insert are kept.
		VideoBean vBean = fetchVideoDown(videoBean.getVid());
		if (vBean == null) {// 不存在则插入
			ContentValues cv = null;
			try {
				cv = new ContentValues();
				// Insertion time in milliseconds; getVideoDownData orders by this column, newest
				// first.
				cv.put("play_time", System.currentTimeMillis());
				cv.put("etag", videoBean.getVid());

				cv.put("video_path", videoBean.getVideoPath());
				cv.put("video_url", videoBean.getVideoUrl());
				cv.put("filesize", videoBean.getFilesize());
				cv.put("compeleteSize", videoBean.getCompeleteSize());
				cv.put("isdown", videoBean.getIsdown());
				// Snapshot of the bean as text, parsed back through JsonUtil by the read methods
				// before the separate columns are laid over it.
				cv.put("data", videoBean.toString());

				// Returns the new row id, or -1 when SQLite rejects the row.
				result = mDb.insert("tbl_video_down", null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cv != null) {
					cv.clear();
				}
			}
		} else {// 存在则更新
			result = updateVideoDown(videoBean);
		}
		return result;
	}

	/**
	 * 将下载的视频删除
	 * @param videoBean
	 * @return
	 */
	public static int deleteVideoDown(VideoBean videoBean) {
		int result = -1;

		try {
			// The row is deleted before the file is touched, whether or not the file exists.
			mDb.delete("tbl_video_down", "etag=?",
					new String[] { String.valueOf(videoBean.getVid()) });

			File file = new File(videoBean.getVideoPath());
			// The result becomes 1 only if the file existed and was deleted; a removed row with no
			// file on disk still gives -1.
			if (file.exists()) {
				boolean flag = file.delete();
				if (flag) {
					result = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * 融合下载视频更新操作
	 * @param videoBean
	 * @return
	 */
	public static long updateVideoDown(VideoBean videoBean) {
		long result = -1;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("isdown", videoBean.getIsdown());
			// Returns the number of rows whose etag matches, so 0 means no row exists for this
			// vid.
			result = mDb.update("tbl_video_down", initialValues, "etag=?",
					new String[] { String.valueOf(videoBean.getVid()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 融合下载视频更新操作
	 * @param videoId
	 * @param isDown
	 * @return
	 */
	public static long updateVideoDown(String videoId, String isDown) {
		long result = -1;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("isdown", isDown);
			result = mDb.update("tbl_video_down", initialValues, "etag=?",
					new String[] { String.valueOf(videoId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 更新已下载文件大小
	 * @param videoID
	 * @param size
	 * @return
	 */
	public static long updateVideoSize(String videoID, long size) {
		long result = -1;
		try {
			ContentValues initialValues = new ContentValues();
			// Stored as text to match the column type, e.g. 5242880 is written as "5242880".
			initialValues.put("compeleteSize", String.valueOf(size));
			result = mDb.update("tbl_video_down", initialValues, "etag=?",
					new String[] { String.valueOf(videoID) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询某条数据
	 * @param id
	 * @return
	 */
	public static VideoBean fetchVideoDown(String id) {
		Cursor mCursor = null;
		try {
			String sql = "select * from tbl_video_down where etag = ?";

			mCursor = mDb.rawQuery(sql, new String[] { String.valueOf(id) });
			// Only the first matching row is read.
			if (mCursor != null && mCursor.moveToFirst()) {
				String vData = mCursor.getString(mCursor.getColumnIndexOrThrow("data"));
				VideoBean vData2 = (VideoBean) JsonUtil
						.parseJson2Object(vData, VideoBean.class);

				// Column values replace the snapshot's, because the snapshot is fixed at insert
				// while these columns change during a download.
				vData2.setVideoPath(mCursor.getString(mCursor
						.getColumnIndexOrThrow("video_path")));
				vData2.setVideoUrl(mCursor.getString(mCursor
						.getColumnIndexOrThrow("video_url")));

				vData2.setFilesize(mCursor.getString(mCursor
						.getColumnIndexOrThrow("filesize")));
				vData2.setCompeleteSize(mCursor.getString(mCursor
						.getColumnIndexOrThrow("compeleteSize")));
				vData2.setIsdown(mCursor.getString(mCursor
						.getColumnIndexOrThrow("isdown")));

				return vData2;
			} else {
				mCursor.close();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null is returned both when no row matches and when parsing fails.
			return null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

	}

	/**
	 * 查询数据表 游戏视频
	 * @return
	 */
	public static List<VideoBean> getVideoDownData() {
		// Stays null when the table is empty, so callers get null rather than an empty list.
		List<VideoBean> list = null;
		Cursor mCursor = null;
		try {
			String sql = "select * from tbl_video_down order by play_time desc";
			mCursor = mDb.rawQuery(sql, null);
			
			if (mCursor != null && mCursor.moveToFirst()) {
				list = new ArrayList<VideoBean>();
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					String vData = mCursor.getString(mCursor.getColumnIndexOrThrow("data"));
					VideoBean vData2 = (VideoBean) JsonUtil.parseJson2Object(vData,
							VideoBean.class);
					vData2.setVideoPath(mCursor.getString(mCursor
							.getColumnIndexOrThrow("video_path")));
					vData2.setVideoUrl(mCursor.getString(mCursor
							.getColumnIndexOrThrow("video_url")));

					vData2.setFilesize(mCursor.getString(mCursor
							.getColumnIndexOrThrow("filesize")));
					vData2.setCompeleteSize(mCursor.getString(mCursor
							.getColumnIndexOrThrow("compeleteSize")));
					vData2.setIsdown(mCursor.getString(mCursor.getColumnIndexOrThrow("isdown")));

					list.add(vData2);

					mCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			if(mCursor!=null){
				mCursor.close();
			}
		}
		return list;
	}

}
