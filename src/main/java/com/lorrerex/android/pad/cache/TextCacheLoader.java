/*
 * loadData fetches url through HttpDataUtil. On success it writes the text as UTF-8 under
 * Global.BASE_PATH and records url mapped to that file path through SqlCacheManager. When the
 * fetch gives null, it looks up the row keyed by url and reads that file back. SqlCacheManager
 * must already be initialised, because cacheDao is used directly.
 */
package com.lorrerex.android.pad.cache;

import android.content.Context;

import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.HttpDataUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 带缓存的接口文本加载：取到的文本存入缓存文件并记入缓存表，取不到时返回上次缓存的文本
 */
public class TextCacheLoader {

	private String url;
	private Context context;

	public TextCacheLoader(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	public String loadData() throws IOException {
		SqlCacheManager sqlCache = SqlCacheManager.getInstance();
		String data = HttpDataUtil.getData(context, url);
		if (data != null) {
			// 存不下缓存时照样返回取到的文本
			try {
				// The file name comes from url.hashCode(), so reloading the same url overwrites
				// its file. The hash may be negative, giving names such as "text_-42".
				String filePath = Global.BASE_PATH + "text_" + url.hashCode();
				FileOutputStream out = new FileOutputStream(filePath);
				try {
					out.write(data.getBytes("utf-8"));
				} finally {
					out.close();
				}
				Cache cache = new Cache();
				cache.setKey(url);
				cache.setValue(filePath);
				// Stores the write time. The fallback path never compares it, so cached text of
				// any age is returned.
				cache.setTimeOut(System.currentTimeMillis());
				sqlCache.putCacheInfo(cache);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}
		Cache cache = sqlCache.cacheDao.fetchCache(url);
		// Null when nothing was ever stored for url or when its file is gone.
		if (cache == null || !new File((String) cache.getValue()).exists()) {
			return null;
		}
		InputStream in = new FileInputStream((String) cache.getValue());
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bao.write(buf, 0, n);
			}
			// Decoded as UTF-8 to match how it was written.
			return new String(bao.toByteArray(), "utf-8");
		} finally {
			in.close();
		}
	}
}
