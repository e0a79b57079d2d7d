package com.lorrerex.android.pad.bean;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 视频缩略图条目
 */
public final class SomeVideosView {
	/**
	 * 视频标题
	 */
	public TextView title_tv;
	/**
	 * 视频点击率
	 */
	public TextView click_num_tv;
	/**
	 * 播放图标
	 */
	public ImageView play_img;
	/**
	 * 视频缩略图
	 */
	public ImageView thumb_img;

}
