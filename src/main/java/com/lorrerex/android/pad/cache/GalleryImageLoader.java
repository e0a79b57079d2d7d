package com.lorrerex.android.pad.cache;

/**
 * 首页焦点图的图片加载器；HomeGalleryAdapter 只声明了它，实际加载由 AsyncGalleryImageLoader 完成
 */
public class GalleryImageLoader {
}
