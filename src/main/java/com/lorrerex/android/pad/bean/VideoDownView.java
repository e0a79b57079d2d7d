/*
 * Groups the widget references of one download-list row, including a progress bar and status
 * image, as public fields with no behavior.
 */
package com.lorrerex.android.pad.bean;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class VideoDownView {
	
	public ImageView ivDownloadStatus;
	public ImageView play_pic;
	public ImageView img;
	public TextView title;
	public Button cBox;
	public ProgressBar progress_down_bar;
	public TextView tvDownloadHint;

}
