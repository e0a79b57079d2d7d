/*
 * A GridView with pull-to-refresh at both ends: a downward drag while the first item is visible
 * reveals a head view, and an upward drag while the last item is visible reveals a foot view.
 * onScroll caches the visible range. onTouchEvent uses that range to decide when to record a drag
 * start, then moves each side through its own state field. changeHeaderViewByState redraws both
 * views from those states. Each side reacts only after its listener is set, calls that listener
 * when released past the threshold, and stays refreshing until the matching complete method is
 * called.
 */
package com.lorrerex.android.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.client.VideoOf56Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshGridView extends GridView implements AbsListView.OnScrollListener {

	// Elastic OverScroll::Head
	// ======================================================
	private final static int RATIO = 6;

	/**
	 * Head states kept in headState; while it is REFRESHING or LOADING, head drags are ignored.
	 */
	private final static int HEAD_RELEASE_To_REFRESH = 10;
	private final static int HEAD_PULL_To_REFRESH = 11;
	private final static int HEAD_REFRESHING = 12;
	private final static int HEAD_DONE = 13;
	private final static int HEAD_LOADING = 14;
	private final static int HEAD_OVER = 15;

	private LayoutInflater inflater;
	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private static final String TAG = "gridview";

	private int headState;
	private int headStartY;

	/**
	 * Set once a drag start Y has been captured for the current gesture, either on DOWN or on the
	 * first qualifying MOVE; cleared on UP.
	 */
	private boolean isHeadRecored;
	private boolean isHeadRefreshable;

	/**
	 * Measured natural size of the head; a top padding of minus this height hides the head, and
	 * zero shows it fully.
	 */
	private int headContentHeight;
	private int headContentWidth;
	public VideoOf56Activity context;
	/**
	 * Set on a head MOVE in the pull or release state so that event is consumed and the grid does
	 * not scroll while the padding changes.
	 */
	private boolean canReturn;
	/**
	 * True once the head has entered release by dragging, so a later drop back to pull plays the
	 * reverse arrow rotation; cleared on UP or when that animation starts.
	 */
	private boolean isBack;

	private TextView load_tv;

	/**
	 * Cached from onScroll; the last item is visible when firstItemIndex + itemCount equals
	 * totalCount, e.g. 20 + 8 == 28.
	 */
	private int firstItemIndex;
	private int itemCount;
	private int totalCount;

	private int footState;
	private LinearLayout footView;
	private ProgressBar footProgressBar;

	private int footContentHeight;
	private int footContentWidth;

	private int footStartY;
	private boolean isFootRefreshable;
	private boolean isFootRecored;
	private static final int FOOT_PULL_To_REFRESH = 1;
	private static final int FOOT_REFRESHING = 2;
	private static final int FOOT_DONE = 3;
	private static final int FOOT_LOADING = 4;
	private static final int FOOT_OVER = 5;

	private static final int FOOT_RELEASE_To_REFRESH = 0;
	/**
	 * When true, the foot shows the all-loaded text instead of the pull or release prompt;
	 * onDataOver sets it and onDataStar clears it.
	 */
	private boolean footOver = false;

	/**
	 * The context must be a VideoOf56Activity; any other context makes the cast throw
	 * ClassCastException.
	 */
	public PullToRefreshGridView(Context context) {
		super(context);
		this.context = (VideoOf56Activity) context;
		initView(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (VideoOf56Activity) context;
		initView(context);
	}

	/**
	 * This class only inflates and pads the head; it does not add it to the grid.
	 */
	public View getHeadView() {
		return headView;
	}

	public View getFootView() {
		return footView;
	}

	private void initView(Context context) {

		inflater = LayoutInflater.from(context);

		// Foot
		footView = (LinearLayout) inflater.inflate(R.layout.footer, null);

		footProgressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
		load_tv = (TextView) footView.findViewById(R.id.load_tv);

		// Measuring before layout yields the natural height used as the hide offset; without it
		// getMeasuredHeight would return zero.
		measureView(footView);
		footContentHeight = footView.getMeasuredHeight();
		footContentWidth = footView.getMeasuredWidth();
		// A negative bottom padding equal to the height hides the foot, e.g. a 50 px foot gets
		// padding -50.
		footView.setPadding(0, 0, 0, -1 * footContentHeight);
		footView.invalidate();

		DebugLog.i("size", "width:" + footContentWidth + " height:" + footContentHeight);
		// The grid listens to itself; a scroll listener set later replaces this one and stops the
		// cached range from updating.
		setOnScrollListener(this);
		footState = FOOT_DONE;
		isFootRefreshable = false;

		// Head
		headView = (LinearLayout) inflater.inflate(R.layout.elastic_scroll_head, null);

		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);

		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		DebugLog.i("size", "width:" + headContentWidth + " height:" + headContentHeight);
		// Flips the arrow to -180 degrees over 250 ms when the head enters release; fill-after
		// keeps it flipped.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		// Undoes the flip over 200 ms when the head drops back from release to pull.
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		headState = HEAD_DONE;
		isHeadRefreshable = false;
		canReturn = false;
	}

	/**
	 * Only records the visible range; onTouchEvent reads it later.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		DebugLog.i(TAG + "firstVisibleItem", firstVisibleItem + "");
		DebugLog.i(TAG + "visibleItemCount", visibleItemCount + "");
		DebugLog.i(TAG + "totalItemCount", totalItemCount + "");
		firstItemIndex = firstVisibleItem;
		itemCount = visibleItemCount;
		totalCount = totalItemCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		DebugLog.i(TAG, scrollState + "");
	}

	/**
	 * Runs the foot machine and then the head machine on the same event; each is skipped until its
	 * listener is set. A head MOVE in pull or release returns true, and every other path falls
	 * through to GridView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isFootRefreshable) {
			switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:

				// A drag start is recorded only while the last item is visible, and only once per
				// gesture.
				if (firstItemIndex + itemCount == totalCount && !isFootRecored) {
					isFootRecored = true;
					footStartY = (int) ev.getY();
					DebugLog.i(TAG, "在down时候记录当前位置‘");
				}
				break;
			// Lifting in pull cancels back to done; lifting in release starts refreshing and calls
			// the listener. Refreshing and loading are left as they are.
			case MotionEvent.ACTION_UP:
				if (footState != FOOT_REFRESHING && footState != FOOT_LOADING) {

					if (footState == FOOT_DONE) {

					}
					if (footState == FOOT_PULL_To_REFRESH) {
						footState = FOOT_DONE;
						changeHeaderViewByState();
						DebugLog.i(TAG, "由下拉刷新状态，到done状态");
					}
					if (footState == FOOT_RELEASE_To_REFRESH) {
						footState = FOOT_REFRESHING;
						changeHeaderViewByState();
						onFootRefresh();
						DebugLog.i(TAG, "由松开刷新状态，到done状态");
					}
				}

				isFootRecored = false;

				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();

				// If the gesture began elsewhere, the start is taken at the first move that finds
				// the last item visible.
				if (!isFootRecored && firstItemIndex + itemCount == totalCount) {
					DebugLog.i(TAG, "在move时候记录下位置");
					isFootRecored = true;
					footStartY = tempY;
				}

				// The checks below run in sequence on one event, so one change can lead to
				// another. From done, an upward move first enters pull, and reaching release waits
				// for the next move.
				if (footState != FOOT_REFRESHING && isFootRecored && footState != FOOT_LOADING) {
					if (footState == FOOT_RELEASE_To_REFRESH) {

						// Upward travel is footStartY minus tempY. Falling below the threshold
						// drops back to pull; travel of zero or less goes straight to done.
						if (((footStartY - tempY) / RATIO < footContentHeight) && footStartY - tempY > 0) {
							footState = FOOT_PULL_To_REFRESH;
							changeHeaderViewByState();

							DebugLog.i(TAG, "由松开刷新状态转变到下拉刷新状态");
						}
						// 一下子滑到顶部
						else if (footStartY - tempY <= 0) {
							footState = FOOT_DONE;
							changeHeaderViewByState();

							DebugLog.i(TAG, "由松开刷新状态转变到done状态");
						} else {
							// 不用进行特别的操作，只用更新paddingBottom的值就行了
						}
					}
					if (footState == FOOT_PULL_To_REFRESH) {

						if ((footStartY - tempY) / RATIO >= footContentHeight) {
							footState = FOOT_RELEASE_To_REFRESH;
							changeHeaderViewByState();

							DebugLog.i(TAG, "由done或者下拉刷新状态转变到松开刷新");
						}
						// 上推到顶了
						else if (footStartY - tempY <= 0) {
							footState = FOOT_DONE;
							changeHeaderViewByState();

							DebugLog.i(TAG, "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					if (footState == FOOT_DONE) {
						if (footStartY - tempY > 0) {
							footState = FOOT_PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}

					// Bottom padding grows from minus the height toward zero. With a height of 50,
					// 240 px of travel gives -50 + 40 = -10, and 300 px reaches release with 50 -
					// 50 = 0.
					if (footState == FOOT_PULL_To_REFRESH) {
						footView.setPadding(0, 0, 0, -1 * footContentHeight + (footStartY - tempY) / RATIO);
					}
					if (footState == FOOT_RELEASE_To_REFRESH) {
						footView.setPadding(0, 0, 0, (footStartY - tempY) / RATIO - footContentHeight);
					}
				}

				break;
			}
		}
		DebugLog.i("getScrollY()1", getScrollY() + "");
		// Same machine as the foot, mirrored: travel is tempY minus headStartY, and a start is
		// recorded only while firstItemIndex is 0.
		if (isHeadRefreshable) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstItemIndex == 0 && !isHeadRecored) {
					isHeadRecored = true;
					headStartY = (int) ev.getY();
					DebugLog.i(TAG, "在down时候记录当前位置‘");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (headState != HEAD_REFRESHING && headState != HEAD_LOADING) {
					if (headState == HEAD_DONE) {
					}
					if (headState == HEAD_PULL_To_REFRESH) {
						headState = HEAD_DONE;
						changeHeaderViewByState();
						DebugLog.i(TAG, "由下拉刷新状态，到done状态");
					}
					if (headState == HEAD_RELEASE_To_REFRESH) {
						headState = HEAD_REFRESHING;
						changeHeaderViewByState();
						onHeadRefresh();
						DebugLog.i(TAG, "由松开刷新状态，到done状态");
					}
				}
				isHeadRecored = false;
				isBack = false;

				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				DebugLog.i("getScrollY()2", getScrollY() + "");
				if (!isHeadRecored && firstItemIndex == 0) {
					DebugLog.i(TAG, "在move时候记录下位置");
					isHeadRecored = true;
					headStartY = tempY;
				}
				// While pulling or released, setSelection(0) pins the grid at its first item so it
				// does not scroll while the padding changes.
				if (headState != HEAD_REFRESHING && isHeadRecored && headState != HEAD_LOADING) {

					// 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
					if (headState == HEAD_RELEASE_To_REFRESH) {
						setSelection(0);
						canReturn = true;
						if (((tempY - headStartY) / RATIO < headContentHeight) && tempY - headStartY > 0) {
							headState = HEAD_PULL_To_REFRESH;
							changeHeaderViewByState();

							DebugLog.i(TAG, "由松开刷新状态转变到下拉刷新状态");
						}
						// 一下子推到顶了
						else if (tempY - headStartY <= 0) {
							headState = HEAD_DONE;
							changeHeaderViewByState();

							DebugLog.i(TAG, "由松开刷新状态转变到done状态");
						} else {
							// 不用进行特别的操作，只用更新paddingTop的值就行了
						}
					}
					if (headState == HEAD_PULL_To_REFRESH) {
						setSelection(0);
						canReturn = true;
						// With a head height of 60, a 300 px drag gives 50 and stays in pull; 360
						// px gives 60 and switches to release, setting isBack for the later
						// reverse animation.
						if ((tempY - headStartY) / RATIO >= headContentHeight) {
							headState = HEAD_RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();

							DebugLog.i(TAG, "由done或者下拉刷新状态转变到松开刷新");
						}
						// 上推到顶了
						else if (tempY - headStartY <= 0) {
							headState = HEAD_DONE;
							changeHeaderViewByState();

							DebugLog.i(TAG, "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					if (headState == HEAD_DONE) {
						if (tempY - headStartY > 0) {
							headState = HEAD_PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}

					// Top padding follows the drag: with a height of 60, 300 px gives -60 + 50 =
					// -10. In release, 480 px gives 80 - 60 = 20, pushing the head below its
					// resting place.
					if (headState == HEAD_PULL_To_REFRESH) {
						headView.setPadding(0, -1 * headContentHeight + (tempY - headStartY) / RATIO, 0, 0);
					}
					if (headState == HEAD_RELEASE_To_REFRESH) {
						headView.setPadding(0, (tempY - headStartY) / RATIO - headContentHeight, 0, 0);
					}
					// Consumes the move so GridView.onTouchEvent does not scroll the grid;
					// canReturn is reset so this applies to one event only.
					if (canReturn) {
						canReturn = false;
						return true;
					}
				}
				break;
			}
		}

		return super.onTouchEvent(ev);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {

		// Both switches always run, so a change on one side also redraws the other from its
		// current state. Refreshing sets padding to zero so the view stays fully shown until done
		// hides it again.
		switch (footState) {
		case FOOT_RELEASE_To_REFRESH:
			footProgressBar.setVisibility(View.GONE);
			load_tv.setVisibility(View.VISIBLE);
			if (footOver) {
				load_tv.setText("已经拉取全部");
			} else {
				load_tv.setText("松开刷新");
			}
			DebugLog.i(TAG, "当前状态，松开刷新");
			break;
		case FOOT_PULL_To_REFRESH:
			footProgressBar.setVisibility(View.GONE);
			load_tv.setVisibility(View.VISIBLE);

			if (footOver) {
				load_tv.setText("已经拉取全部");
			} else {
				load_tv.setText("下拉刷新");
			}

			DebugLog.i(TAG, "当前状态，下拉刷新");
			break;
		case FOOT_REFRESHING:
			footView.setPadding(0, 0, 0, 0);
			footProgressBar.setVisibility(View.VISIBLE);

			load_tv.setText("正在刷新...");
			DebugLog.i(TAG, "当前状态,正在刷新...");

			break;
		case FOOT_DONE:
			footView.setPadding(0, 0, 0, -1 * footContentHeight);

			footProgressBar.setVisibility(View.GONE);

			if (footOver) {
				load_tv.setText("已经拉取全部");
			} else {
				load_tv.setText("下拉刷新");
			}
			DebugLog.i(TAG, "当前状态，done");
			break;
		}

		switch (headState) {
		case HEAD_RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);

			tipsTextview.setText("松开刷新");

			DebugLog.i(TAG, "当前状态，松开刷新");
			break;
		case HEAD_PULL_To_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);

				tipsTextview.setText("下拉刷新");
			} else {
				tipsTextview.setText("下拉刷新");
			}
			DebugLog.i(TAG, "当前状态，下拉刷新");
			break;
		case HEAD_REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			DebugLog.i(TAG, "当前状态,正在刷新...");
			break;
		case HEAD_DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.goicon);
			tipsTextview.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			DebugLog.i(TAG, "当前状态，done");
			break;
		}
	}

	/**
	 * Setting a listener is what turns on foot handling in onTouchEvent.
	 */
	public void setOnFootRefreshListener(OnFootRefreshListener footRefreshListener) {
		this.footRefreshListener = footRefreshListener;
		isFootRefreshable = true;
	}

	public interface OnFootRefreshListener {
		public void onFootRefresh();
	}

	private void onFootRefresh() {
		if (footRefreshListener != null) {
			footRefreshListener.onFootRefresh();
		}
	}

	/**
	 * Call this when a foot refresh ends; until then the foot stays refreshing and ignores drags.
	 */
	public void onFootRefreshComplete() {
		footState = FOOT_DONE;
		changeHeaderViewByState();

	}

	public void onDataStar() {
		footOver = false;

	}

	/**
	 * Only changes the foot text from the next redraw on; dragging and refreshing still work.
	 */
	public void onDataOver() {
		footOver = true;

	}

	public void setOnHeadRefreshListener(OnHeadRefreshListener headRefreshListener) {
		this.headRefreshListener = headRefreshListener;
		isHeadRefreshable = true;
	}

	public interface OnHeadRefreshListener {
		public void onHeadRefresh();
	}

	private void onHeadRefresh() {
		if (headRefreshListener != null) {
			headRefreshListener.onHeadRefresh();
		}
	}

	/**
	 * Returns the head to done, which hides it, and stamps the last-updated label with the current
	 * local date and time.
	 */
	public void onHeadRefreshComplete() {
		headState = HEAD_DONE;
		changeHeaderViewByState();

		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lastUpdatedTextView.setText("最近更新:" + date);
	}

	/**
	 * Measures a view that has not been laid out. Width comes from a zero, unspecified parent spec
	 * and the layout width. Height is exact if the params give a positive value; otherwise it is
	 * unspecified, so the view reports its full content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private OnHeadRefreshListener headRefreshListener;

	private OnFootRefreshListener footRefreshListener;

}
