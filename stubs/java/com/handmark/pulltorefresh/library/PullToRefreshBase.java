/*
 * Stand-in for PullToRefreshBase of the outside Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library), which no package registry serves. Written from this
 * project's callers, with only the members they use: a vertical LinearLayout holding an
 * indicator, the refreshable view and another indicator. A drag down from the top of the
 * refreshable view (or up from its end) shows the indicator; released after FRICTION times
 * the threshold, it calls the listener and shows "正在刷新..." until onRefreshComplete.
 * The layout attribute ptrMode (disabled, pullDownFromTop, pullUpFromBottom, both) sets the
 * starting Mode; the default is a pull down.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrerex.android.pad.client.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean canPullDown() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean canPullUp() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int FRICTION = 2;
	private static final int THRESHOLD_DP = 60;

	private T mRefreshableView;
	private TextView mHeader;
	private TextView mFooter;
	private Mode mDefaultMode;
	private Mode mMode;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mTouchSlop;
	private int mThreshold;
	private float mDownY;
	/** 1 while the header is pulled down, -1 while the footer is pulled up, else 0. */
	private int mPullDirection;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.ptrMode });
		mDefaultMode = Mode.values()[a.getInt(0, Mode.PULL_DOWN_TO_REFRESH.ordinal())];
		a.recycle();
		mMode = mDefaultMode;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);

		mHeader = createIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mFooter = createIndicator(context);
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * false turns pulling off; true gives back the layout's mode.
	 */
	public void setPullToRefreshEnabled(boolean enable) {
		setMode(enable ? mDefaultMode : Mode.DISABLED);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		showIndicator(mHeader, 0, null);
		showIndicator(mFooter, 0, null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			startPullIfReady(ev.getY() - mDownY);
			break;
		}
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			startPullIfReady(dy);
			if (mPullDirection != 0) {
				int pulled = (int) Math.max(0, dy * mPullDirection) / FRICTION;
				String text = pulled >= mThreshold ? "松开刷新" : mPullDirection > 0 ? "下拉刷新" : "上拉加载更多";
				showIndicator(mPullDirection > 0 ? mHeader : mFooter, pulled, text);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullDirection != 0) {
				boolean down = mPullDirection > 0;
				mPullDirection = 0;
				if (ev.getAction() == MotionEvent.ACTION_UP && dy * (down ? 1 : -1) / FRICTION >= mThreshold
						&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
					mRefreshing = true;
					showIndicator(down ? mHeader : mFooter, ViewGroup.LayoutParams.WRAP_CONTENT, "正在刷新...");
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					} else if (down) {
						mOnRefreshListener2.onPullDownToRefresh(this);
					} else {
						mOnRefreshListener2.onPullUpToRefresh(this);
					}
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startPullIfReady(float dy) {
		if (mPullDirection != 0 || mRefreshing) {
			return;
		}
		if (dy > mTouchSlop && mMode.canPullDown() && isReadyForPullDown()) {
			mPullDirection = 1;
		} else if (dy < -mTouchSlop && mMode.canPullUp() && isReadyForPullUp()) {
			mPullDirection = -1;
		}
	}

	private TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return indicator;
	}

	/**
	 * In this stub a pull shows by setting the indicator's height at once. The library's
	 * PullToRefreshBase instead scrolls the whole layout to reveal an animated loading layout.
	 */
	private void showIndicator(TextView indicator, int height, String text) {
		indicator.setText(text);
		indicator.getLayoutParams().height = height;
		indicator.requestLayout();
	}
}
