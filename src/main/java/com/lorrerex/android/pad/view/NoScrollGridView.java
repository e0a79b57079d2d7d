package com.lorrerex.android.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid for use inside a scrolling parent. With setHaveScrollbar(false) it measures itself tall
 * enough for all its rows, so the parent does the scrolling and the grid never scrolls itself.
 */
public class NoScrollGridView extends GridView {

	private boolean haveScrollbar = true;

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
		setVerticalScrollBarEnabled(haveScrollbar);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (haveScrollbar) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// AT_MOST with the largest size a spec holds: GridView then sums the heights of all rows.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
