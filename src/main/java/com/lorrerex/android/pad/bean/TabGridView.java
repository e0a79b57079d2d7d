/*
 * View holder for one tab_grid_item row. It keeps the row view and finds each child view through
 * findViewById only on first request, caching the result in a field. Later calls return the cached
 * view, so each lookup happens at most once per holder.
 */
package com.lorrerex.android.pad.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerex.android.pad.client.R;

/**
 * 
 * 类名: TabGridView
 * 功能: GridView条目的view持有类，对应layout中的gridView Item(tab_grid_item.xml)
 */
public class TabGridView {
	/*构造函数的参数是将viewItem本身存入*/
	public TabGridView (View baseView) {
		this.baseView  = baseView; 
	}
	
	private View baseView;
	private ImageView item_img;
	/**
	 * Looks up item_img on first call and caches it. The result is null if the row has no view
	 * with that id.
	 */
	public ImageView getItem_img() {
		if ( item_img == null ) {
			item_img = (ImageView)baseView.findViewById(R.id.item_img);
		}
		return item_img;
	}

	public TextView getItem_title() {
		if ( item_title == null ) {
			item_title = (TextView)baseView.findViewById(R.id.item_title);
		}
		return item_title;
	}

	public ImageView getPlay_pic() {
		if ( play_pic == null ) {
			play_pic = (ImageView)baseView.findViewById(R.id.play_pic);
		}
		return play_pic;
	}

	public TextView getPlay_num() {
		if ( play_num == null ) {
			play_num = (TextView)baseView.findViewById(R.id.play_num);
		}
		return play_num;
	}

	private TextView item_title;
	private ImageView play_pic;
	private TextView play_num;
}
