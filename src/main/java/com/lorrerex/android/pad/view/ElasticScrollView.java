package com.lorrerex.android.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrerex.android.pad.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Scroll view with a pull-down header (R.layout.elastic_scroll_head). Its one child is a vertical
 * LinearLayout holding the header and what addChild adds. A drag down from the top shows the
 * header; dragged RATIO times its height and released, it calls OnRefreshListener.onRefresh and
 * stays open until onRefreshComplete.
 */
public class ElasticScrollView extends ScrollView {

	private final static int RATIO = 2;

	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	private LinearLayout innerLayout;
	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;

	private int headContentHeight;
	private int touchSlop;
	private int startX;
	private int startY;
	private int state = DONE;
	private boolean isRecored;
	private OnRefreshListener refreshListener;

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		addView(innerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.elastic_scroll_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		innerLayout.addView(headView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Attaches the view below the header at once, so its ids can be found right after.
	 */
	public void addChild(View child) {
		innerLayout.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int tempY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is only recorded when the content is scrolled to its top.
			isRecored = getScrollY() == 0;
			startX = (int) ev.getX();
			startY = tempY;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRecored && refreshListener != null && state != REFRESHING) {
				int pulled = (tempY - startY) / RATIO;
				if (state == DONE) {
					// A pull starts with a drag down past the touch slop that is more down than
					// sideways, so the gallery inside still gets its sideways flings.
					if (tempY - startY <= touchSlop || tempY - startY < Math.abs((int) ev.getX() - startX)) {
						break;
					}
					// The children stop seeing the gesture once it becomes a pull.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				changeHeaderViewByState(pulled <= 0 ? DONE : pulled >= headContentHeight ? RELEASE_To_REFRESH : PULL_To_REFRESH);
				if (state != DONE) {
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecored = false;
			if (state == PULL_To_REFRESH) {
				changeHeaderViewByState(DONE);
				return true;
			}
			if (state == RELEASE_To_REFRESH) {
				changeHeaderViewByState(REFRESHING);
				refreshListener.onRefresh();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void changeHeaderViewByState(int newState) {
		if (newState == state) {
			return;
		}
		state = newState;
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Closes the header and stamps the time of the refresh.
	 */
	public void onRefreshComplete() {
		changeHeaderViewByState(DONE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		lastUpdatedTextView.setText("最近更新:" + format.format(new Date()));
	}
}
