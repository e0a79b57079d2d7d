/*
 * Stand-in for PullToRefreshGridView of the outside Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library), which no package registry serves. The GridView inside is
 * built from the same layout attributes (columns, spacing …) and carries the id R.id.gridview.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lorrerex.android.pad.client.R;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(R.id.gridview);
		return gridView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullDown() {
		GridView gridView = getRefreshableView();
		return gridView.getChildCount() == 0
				|| (gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		GridView gridView = getRefreshableView();
		int count = gridView.getChildCount();
		return count == 0
				|| (gridView.getLastVisiblePosition() == gridView.getCount() - 1
				&& gridView.getChildAt(count - 1).getBottom() <= gridView.getHeight() - gridView.getPaddingBottom());
	}
}
