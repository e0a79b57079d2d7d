/*
 * Keeps bitmaps in memory keyed by id, each behind a SoftReference so the garbage collector may
 * reclaim them under memory pressure; one shared instance is created lazily by getInstance.
 */
package com.lorsavan.android.utils.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片内存缓存控制
 *
 */
public class ImageMemoryCache {
    private static ImageMemoryCache memoryCache;
    private HashMap<String, SoftReference<Bitmap>> cache;

    private ImageMemoryCache() {
        cache = new HashMap<String, SoftReference<Bitmap>>();
    }

    public static ImageMemoryCache getInstance() {
        if (memoryCache == null) {
            memoryCache = new ImageMemoryCache();
        }
        return memoryCache;
    }

    /**
     * 从缓存中获取图片
     */
    public Bitmap get(String id) {
        // Returns null for an unknown id and also for a known id whose bitmap was already
        // collected; such an entry stays in the map until delete or clear.
        if (!cache.containsKey(id)) {
            return null;
        }
        SoftReference<Bitmap> ref = cache.get(id);
        return ref.get();
    }

    /**
     * 从缓存中获取图片的SoftReference
     */
    public SoftReference<Bitmap> getSoftRef(String id) {
        if (!cache.containsKey(id)) {
            return null;
        }
        return cache.get(id);
    }

    /**
     * 向缓存中添加图片
     */
    public void put(String id, Bitmap bitmap) {
        // A second put with the same id replaces the earlier reference.
        cache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    /**
     * 删除缓存中图片
     */
    public void clear() {
        cache.clear();
    }

    /**
     * 删除缓存中图片
     */
    public void delete(String id) {
        cache.remove(id);
    }
}
