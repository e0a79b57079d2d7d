/*
 * Holds the child views of one play-record row, including a download progress bar and a selection
 * checkbox, for reuse between bindings.
 */
package com.lorrerex.android.pad.bean;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PlayRecordView {
	public ImageView img;
	public ImageView play_pic;
	public TextView title;
	public TextView play_num;
	public TextView down_listener;
	public RelativeLayout video_msg;
	public ProgressBar progress_down_bar;
	public CheckBox cBox;
}
