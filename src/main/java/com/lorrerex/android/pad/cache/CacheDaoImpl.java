/*
 * Stores a URL-cache table in an SQLite database and passes play-record, video-cache, download and
 * search-history work to the same connection. DatabaseHelper reads the sql.json asset into the
 * static sqlJson in its constructor, before getWritableDatabase can call onCreate or onUpgrade,
 * which run the versioned statements from it. open() must run before any other method, because
 * every query uses mDb and the four service classes get it from init there. Cache rows are keyed
 * by eTag, with imgPath holding the cached file path and timeOut ordering rows for eviction.
 */
package com.lorrerex.android.pad.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.service.PlayRecordDBService;
import com.lorrerex.android.pad.service.UserDBService;
import com.lorrerex.android.pad.service.VideoCacheDBService;
import com.lorrerex.android.pad.service.VideoDownDBService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheDaoImpl implements CacheDao {
	private static final String KEY_ROWID = "id";
	private static final String KEY_ETAG = "eTag";
	private static final String KEY_TIMEOUT = "timeOut";
	private static final String KEY_LASTMODIFY = "lastModify";
	private static final String KEY_IMGPATH = "imgPath";

	private static final String DATABASE_NAME = "wole.db";
	private static final String DATABASE_TABLE = "tblcache";
	private static final int DATABASE_VERSION = 3;
	/**
	 * Schema that clearAll uses to rebuild tblcache; it is not read from sql.json, so it must be
	 * kept in step with the statements there by hand.
	 */
	private static final String DATABASE_CREATE = "create table " + DATABASE_TABLE + "( " + KEY_ROWID
			+ " integer primary key autoincrement, " + KEY_ETAG + " text null, " + KEY_TIMEOUT + " Long null, "
			+ KEY_LASTMODIFY + " Long null, " + KEY_IMGPATH + " text null );";

	private Context mContext = null;

	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDb = null;
	/**
	 * Column list for fetchCache; getCursor reads these columns by name, not by position.
	 */
	private final static String[] fieldArray = new String[] { KEY_ROWID, KEY_ETAG, KEY_TIMEOUT, KEY_LASTMODIFY,
			KEY_IMGPATH };
	private final static String[] idArray = new String[] { KEY_ROWID };
	private final static String[] eTagArray = new String[] { KEY_ETAG };

	private static final String TABLE_KEYWORDS_HISTORY_CREATE = "create table keyword_history( id integer primary key autoincrement, keyword varchar(255) null, last_update Long null);";
	/**
	 * Static, so one parsed sql.json is shared by all helpers; it stays null if the asset is
	 * missing or is not valid JSON.
	 */
	private static JSONObject sqlJson;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			readSQLFromFile(context);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Starting from 0 runs the statement lists under keys "1" through "3", so a new
			// database is built by replaying every upgrade step.
			execSQLByVersion(db, 0, DATABASE_VERSION);
		}

		private void readSQLFromFile(Context context) {

			AssetManager am = context.getAssets();
			byte[] buf = new byte[4096];
			InputStream is = null;
			int n = -1;
			try {
				is = new BufferedInputStream(am.open("sql.json"));
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				while ((n = is.read(buf)) != -1) {
					bao.write(buf, 0, n);
				}
				String content = new String(bao.toByteArray(), "utf-8");
				sqlJson = new JSONObject(content);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion == newVersion) {
				return;
			}

			// Example: oldVersion 1 and newVersion 3 run the lists under keys "2" and "3" only.
			execSQLByVersion(db, oldVersion, newVersion);
		}
	}

	// Runs the statements that sql.json lists for each version after fromVersion up to toVersion
	private static void execSQLByVersion(SQLiteDatabase db, int fromVersion, int toVersion) {
		if (fromVersion < toVersion) {
			for (int i = fromVersion; i < toVersion; ++i) {
				try {
					// A missing key raises JSONException, which is printed; the loop then goes on
					// to the next version, so that version's statements are skipped.
					JSONArray ja = sqlJson.getJSONArray(String.valueOf(i + 1));
					for (int j = 0; j < ja.length(); ++j) {
						db.execSQL(ja.getString(j));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public CacheDaoImpl(Context ctx) {
		mContext = ctx;
	}

	public void open() {
		// Each call builds a new helper and connection; calling it twice without close() leaves
		// the first pair open.
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		PlayRecordDBService.init(mDb);
		VideoCacheDBService.init(mDb);
		VideoDownDBService.init(mDb);
		UserDBService.init(mDb);
	}

	@Override
	public boolean isOpen() {
		return (mDb != null && mDb.isOpen()) ? (true) : (false);
	}

	@Override
	public long getSqlTotalCount() {
		String sql = null;
		int nums = -1;
		Cursor mCursor = null;
		try {
			sql = "select count(*) as result from " + DATABASE_TABLE;
			mCursor = mDb.rawQuery(sql, null);
			if (null != mCursor && mCursor.moveToFirst()) {
				int resultIndex = mCursor.getColumnIndexOrThrow("result");
				// Returns -1 when the query fails or gives no row.
				nums = Integer.valueOf(mCursor.getString(resultIndex));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return nums;
	}

	@Override
	public long insertCache(Cache cache) {
		// update instead if it already exists
		boolean isExist = (fetchCache(cache.getKey()) != null);
		if (isExist) {
			// Here the result is updateCache's count of changed rows (for example 1), not a row
			// id, and -1 on error.
			return this.updateCache(cache);
		}

		long rowId = -1;
		ContentValues args = null;
		try {
			args = new ContentValues();
			args.put(KEY_ETAG, cache.getKey());
			args.put(KEY_IMGPATH, (String) cache.getValue());
			args.put(KEY_LASTMODIFY, cache.getLastModify());
			args.put(KEY_TIMEOUT, cache.getTimeOut());
			// insert gives -1 on a constraint or database error; other exceptions are caught and
			// also leave -1.
			rowId = mDb.insert(DATABASE_TABLE, null, args);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != args) {
				args.clear();
			}
		}

		return rowId;
	}

	@Override
	public int deleteCache(String eTag) {
		// Returns the number of rows removed, 0 when no row has that eTag.
		return mDb.delete(DATABASE_TABLE, KEY_ETAG + "=?", new String[] { String.valueOf(eTag) });
	}

	@Override
	public boolean deleteCacheByMinTime(long num) {
		Cursor mCursor = null;
		try {
			SqlCacheManager mSqlCacheManager = SqlCacheManager.getInstance();
			// In SQLite "limit 1000,num" means skip 1000 rows and take at most num, so the 1000
			// rows with the largest timeOut are kept. Example: with 1200 rows and num 500, only
			// the 200 oldest rows are visited.
			String sql = "select * from " + DATABASE_TABLE + " order by " + KEY_TIMEOUT + " desc limit 1000," + num;
			DebugLog.i("dao->deleteCacheByMinTime", sql);
			mCursor = mDb.rawQuery(sql, null);
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Cache cache = getCursor(mCursor);
				if (cache != null) {
					// A row is deleted only after its file is removed, so a file that cannot be
					// deleted keeps its row and is tried again on a later call.
					if (mSqlCacheManager.deleteFile((String) cache.getValue())) {
						sql = "delete from " + DATABASE_TABLE + " where " + KEY_ETAG + "=?";
						mDb.execSQL(sql, new Object[] { String.valueOf(cache.getKey()) });
					}
				}
				mCursor.moveToNext();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Returns false on any error, even if some rows were already deleted.
			return false;
		} finally {
			if (null != mCursor) {
				mCursor.close();
			}
		}
		return true;
	}

	@Override
	public void clearAll() {
		// The table is dropped and created again empty, since onCreate runs only when the database
		// file is new.
		mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		mDb.execSQL(DATABASE_CREATE);
	}

	@Override
	public void resetCacheTime(String eTag) {
		ContentValues cv = null;
		try {
			cv = new ContentValues();
			// Setting timeOut to now moves the row to the front of the ordering used by
			// deleteCacheByMinTime, so it is among the rows kept.
			cv.put(KEY_TIMEOUT, System.currentTimeMillis());
			mDb.update(DATABASE_TABLE, cv, KEY_ETAG + "=?", new String[] { String.valueOf(eTag) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cv) {
				cv.clear();
			}
		}
	}

	@Override
	public int updateCache(Cache cache) {
		ContentValues cv = null;
		try {
			cv = new ContentValues();
			// Only timeOut and imgPath change; lastModify keeps its stored value.
			cv.put(KEY_TIMEOUT, cache.getTimeOut());
			cv.put(KEY_IMGPATH, cache.getValue().toString());

			return mDb.update(DATABASE_TABLE, cv, KEY_ETAG + "=?", new String[] { String.valueOf(cache.getKey()) });
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			if (null != cv) {
				cv.clear();
			}
		}

	}

	@Override
	public Cache fetchCache(String eTag) {
		Cursor mCursor = null;

		try {
			// Passing true makes the query distinct; only the first matching row is used.
			mCursor = mDb.query(true, DATABASE_TABLE, fieldArray, KEY_ETAG + "=?", new String[] { String.valueOf(eTag) },
					null, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				return getCursor(mCursor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != mCursor) {
				mCursor.close();
			}
		}

		return null;
	}

	/**
	 * Maps the current cursor row into a Cache; the cursor must already be on a row, and the id
	 * column is not copied.
	 */
	public Cache getCursor(Cursor mCursor) {
		Cache cache = new Cache();
		int eTag = mCursor.getColumnIndexOrThrow(KEY_ETAG);
		int timeOut = mCursor.getColumnIndexOrThrow(KEY_TIMEOUT);
		int value = mCursor.getColumnIndexOrThrow(KEY_IMGPATH);
		int lastModify = mCursor.getColumnIndexOrThrow(KEY_LASTMODIFY);
		cache.setKey(mCursor.getString(eTag));
		cache.setTimeOut(mCursor.getLong(timeOut));
		cache.setValue(mCursor.getString(value));
		cache.setLastModify(mCursor.getLong(lastModify));
		return cache;
	}

	@Override
	public void close() {
		try {
			// The fields are set to null so that isOpen() returns false and open() can be called
			// again.
			if (null != mDb && mDb.isOpen()) {
				mDb.close();
				mDb = null;
			}
		} catch (Exception ex) {
		}

		try {
			if (null != mDbHelper) {
				mDbHelper.close();
				mDbHelper = null;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public long insertPlayRecordData(String id, String vinfo) {
		return PlayRecordDBService.insertPlayRecordData(id, vinfo);
	}

	@Override
	public int deletePlayRecord(String id) {
		return PlayRecordDBService.deletePlayRecord(id);
	}

	@Override
	public int deleteAllRecord() {
		return PlayRecordDBService.deleteAllRecord();
	}

	@Override
	public long updatePlayRecord(String id) {
		return PlayRecordDBService.updatePlayRecord(id);
	}

	@Override
	public long updatePlayRecord(String id, String vinfo) {
		return PlayRecordDBService.updatePlayRecord(id, vinfo);
	}

	@Override
	public VideoBean fetchPlayRecord(String id) {
		return PlayRecordDBService.fetchPlayRecord(id);
	}

	@Override
	public List<VideoBean> getPlayRecordData() {
		return PlayRecordDBService.getPlayRecordData();
	}

	@Override
	public long insertVideoCacheData(String id, String videoClass, String vinfo) {
		return VideoCacheDBService.insertVideoCacheData(id, videoClass, vinfo);
	}

	@Override
	public int deleteVideoCache(String id) {
		return VideoCacheDBService.deleteVideoCache(id);
	}

	@Override
	public long updateVideoCache(String id) {
		return VideoCacheDBService.updateVideoCache(id);
	}

	@Override
	public VideoBean fetchVideoCache(String id) {
		return VideoCacheDBService.fetchVideoCache(id);
	}

	@Override
	public List<VideoBean> getVideoCacheData() {
		return VideoCacheDBService.getVideoCacheData();
	}

	@Override
	public long insertVideoDownData(VideoBean v) {
		return VideoDownDBService.insertVideoDownData(v);
	}

	@Override
	public int deleteVideoDown(VideoBean v) {
		return VideoDownDBService.deleteVideoDown(v);
	}

	@Override
	public long updateVideoDown(VideoBean videoBean) {
		return VideoDownDBService.updateVideoDown(videoBean);
	}

	@Override
	public long updateVideoDown(String id, String infos) {
		return VideoDownDBService.updateVideoDown(id, infos);
	}

	@Override
	public VideoBean fetchVideoDown(String id) {
		return VideoDownDBService.fetchVideoDown(id);
	}

	@Override
	public List<VideoBean> getVideoDownData() {
		return VideoDownDBService.getVideoDownData();
	}

	@Override
	public void insertSearchHistoryKeyword(String keyword) {

		boolean isContained = false;

		// The duplicate check covers only the 10 most recent keywords, so an older keyword can be
		// stored again.
		List<String> keywords = getSearchHistoryKeywords(10);

		for (String s : keywords) {
			// Spaces at either end are ignored when comparing, but the keyword is stored as given.
			if (s.trim().equals(keyword.trim())) {
				isContained = true;
				break;
			}
		}

		if (!isContained) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("keyword", keyword);
			contentValues.put("last_update", System.currentTimeMillis());
			mDb.insert("keyword_history", null, contentValues);
		}
	}

	@Override
	public List<String> getSearchHistoryKeywords(int count) {

		// Newest first, at most count rows; the limit is passed as text.
		Cursor cursor = mDb.query("keyword_history", new String[] { "keyword" }, null, null, null, null, "last_update desc",
				"" + count);

		List<String> rt = new ArrayList<String>(20);

		try {
			while (cursor.moveToNext()) {
				rt.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}

		return rt;
	}

}
