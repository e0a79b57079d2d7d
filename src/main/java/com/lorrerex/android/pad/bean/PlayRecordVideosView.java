/*
 * Holds the views of one play-record video row for reuse between bindings.
 */
package com.lorrerex.android.pad.bean;

import android.widget.ImageView;
import android.widget.TextView;

public final class PlayRecordVideosView{
	public TextView play_record_time;
	public TextView title_tv;
	public TextView play_record_time_tv;
	public ImageView thumb_img;
}
