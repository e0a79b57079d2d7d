/*
 * Keeps decoded bitmaps in memory, keyed by file path, in an LRU of up to 100 entries. One shared
 * instance is reached through sharedCache, though the public constructor also allows separate
 * ones.
 */
package com.lorrerex.android.pad.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

/**
 * 内存缓存
 */
public class BitmapMemCache {
	// 一级缓存，内存LRU缓存
	private final int CACHE_SIZE = 100;
	private LruCache<String, Bitmap> memCache;
	private static volatile BitmapMemCache sharedCache = null;
	
	public BitmapMemCache(){
		memCache = new LruCache<String, Bitmap>(CACHE_SIZE);
	}

	public static BitmapMemCache sharedCache() {
		// Double-checked locking on a volatile field builds at most one shared instance.
		if (sharedCache == null) {
			synchronized (BitmapMemCache.class) {
				if (sharedCache == null) {
					sharedCache = new BitmapMemCache();
				}
			}
		}
		return sharedCache;
	}
	
	public void put(String filePath){
		Bitmap bit = BitmapFactory.decodeFile(filePath);
		// A file that fails to decode stores nothing.
		if (bit != null) {
			memCache.put(filePath, bit);
		}
	}
	
	public Bitmap get(String filePath){
		// LruCache rejects null keys, so a null path is answered with null here.
		if (filePath == null) {
			return null;
		}
		Bitmap bitmap = memCache.get(filePath);
		return bitmap;
	}
}
