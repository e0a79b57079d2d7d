/*
 * Groups the widget references of one collected-video row as public fields, with no behavior of
 * its own.
 */
package com.lorrerex.android.pad.bean;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class VideoCollectView {
	
	public ImageView play_pic;
	public ImageView img;
	public TextView title;
	public TextView times;
	public TextView collect_time;
	public Button cBox;

}
