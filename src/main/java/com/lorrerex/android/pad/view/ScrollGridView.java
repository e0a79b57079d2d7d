/*
 * A GridView that reports its visible range to the shared ImageQueueService on every scroll and
 * tells it whether scrolling is in progress, posting queued images once the grid comes to rest.
 */
package com.lorrerex.android.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.service.ImageQueueService;

public class ScrollGridView extends GridView implements AbsListView.OnScrollListener {
	private ImageQueueService queueService = ImageQueueService.getInstance();

	public ScrollGridView(Context context) {
		super(context);
		this.setOnScrollListener(this);
	}

	public ScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnScrollListener(this);
	}

	public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		DebugLog.i("ScrollGridView=>firstVisibleItem", "" + firstVisibleItem);
		DebugLog.i("ScrollGridView=>visibleItemCount", "" + visibleItemCount);
		DebugLog.i("ScrollGridView=>totalItemCount", "" + totalItemCount);
		queueService.setFirstVisibleItem(firstVisibleItem);
		queueService.setVisibleItemCount(visibleItemCount);
		// One past the last visible position, e.g. first 4 with 6 visible gives 10.
		queueService.setLastVisibleItem(firstVisibleItem + visibleItemCount);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		DebugLog.i("ScrollGridView=>scrollState", "" + scrollState);
		// Only the idle state clears the scrolling flag and posts images; touch scrolling and
		// flinging set the flag. Any exception from postImage is printed and does not reach the
		// caller.
		if (scrollState == SCROLL_STATE_IDLE) {
			queueService.setScrolling(false);
			try {
				queueService.postImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			queueService.setScrolling(true);
		}
	}

}
