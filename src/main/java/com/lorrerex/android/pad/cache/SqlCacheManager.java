/*
 * Keeps one process-wide CacheDao behind a lazily created singleton. initSqlCache must run before
 * the other methods, because cacheDao stays null until then. putCacheInfo inserts a row and then
 * trims the table by count. clearCache removes a bad entry's file through deleteFile before it
 * deletes the row.
 */
package com.lorrerex.android.pad.cache;

import android.content.Context;

import com.lorrerex.android.pad.util.Global;

import java.io.File;

/**
 * 缓存数据库的唯一持有者，AppConfig.init 时打开
 */
public class SqlCacheManager {

	private static SqlCacheManager instance = null;

	public CacheDao cacheDao = null;

	public static synchronized SqlCacheManager getInstance() {
		if (instance == null) {
			instance = new SqlCacheManager();
		}
		return instance;
	}

	/**
	 * 打开数据库
	 */
	public void initSqlCache(Context context) {
		CacheDaoImpl dao = new CacheDaoImpl(context);
		dao.open();
		// cacheDao is assigned only after open() returns, so a failing open leaves it null.
		cacheDao = dao;
	}

	/**
	 * 保存缓存记录，记录超过 MAX_CACHE_NUM 时只留最新的 SAVE_CACHE_NUM 条
	 */
	public void putCacheInfo(Cache cache) {
		cacheDao.insertCache(cache);
		long count = cacheDao.getSqlTotalCount();
		if (count > Global.MAX_CACHE_NUM) {
			// The call is given the excess over SAVE_CACHE_NUM, not over MAX_CACHE_NUM. For
			// example, with 120 rows and a SAVE_CACHE_NUM of 100, it receives 20.
			cacheDao.deleteCacheByMinTime(count - Global.SAVE_CACHE_NUM);
		}
	}

	/**
	 * 删除一条坏的缓存：文件和记录
	 */
	public void clearCache(Cache cache) {
		// The value must be a path string, because of this cast.
		deleteFile((String) cache.getValue());
		cacheDao.deleteCache(cache.getKey());
	}

	/**
	 * 删除缓存文件，文件已不存在也算成功
	 */
	public boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return !file.exists() || file.delete();
	}
}
