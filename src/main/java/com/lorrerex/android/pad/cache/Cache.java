/*
 * Plain row holder for the cache table. value is typed Object, but only a String can be set here,
 * which is why SqlCacheManager and TextCacheLoader cast it back to String.
 */
package com.lorrerex.android.pad.cache;

/**
 * 缓存记录（表 tblcache 的一行）：key 为 eTag，value 为本地文件路径，timeOut 为写入时间（毫秒）
 */
public class Cache {
	private String key;
	private Object value;
	private long timeOut;
	/**
	 * Stays 0 until setLastModify runs.
	 */
	private long lastModify;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}
}
