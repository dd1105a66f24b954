/*
 * Scrolls the whole column by changing one value, the header's top margin. At -headerHeight the
 * header sits just above view, at 0 it shows fully, and below -headerHeight the content is pushed
 * up so the footer rises into view. onInterceptTouchEvent and startPull decide whether a drag is a
 * pull, onTouchEvent moves the margin, and ACTION_UP either starts a refresh or snaps back.
 * refreshing blocks new pulls until a complete method resets the margin.
 */
package com.norvifen.mseetv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout around one scrollable child. Pulling down at the top of the child shows a
 * header and fires OnHeaderRefreshListener; pulling up at its bottom shows a footer and fires
 * OnFooterRefreshListener. The header stays until onHeaderRefreshComplete, the footer until
 * onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView headerView;
	private TextView footerView;
	private int headerHeight;
	private int footerHeight;
	private int touchSlop;
	private float lastY;
	/**
	 * PULL_DOWN or PULL_UP from the moment a drag is taken as a pull until the finger lifts.
	 */
	private int pullState = PULL_NONE;
	/**
	 * True from the start of a refresh or load until a complete method is called; while it is set
	 * no new pull starts.
	 */
	private boolean refreshing;
	private boolean headerRefresh = true;
	private boolean footerRefresh = true;
	private String lastUpdated;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		headerHeight = footerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		headerView = newStateView();
		footerView = newStateView();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// The negative margin hides the header above the top edge.
		lp.topMargin = -headerHeight;
		addView(headerView, 0, lp);
	}

	private TextView newStateView() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation so it follows the XML children, giving the order header, content,
		// footer.
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	/** The wrapped child: the first view after the header that is not the footer. */
	private View getContentView() {
		// More than two children means header, content and footer are all present. With two or
		// fewer there is no content and no pull starts.
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			// Taking the move here cancels it for the content. startPull allows this only once the
			// content cannot scroll further in the drag direction.
			if (Math.abs(dy) > touchSlop && startPull(dy)) {
				lastY = y;
				return true;
			}
			break;
		}
		return false;
	}

	private boolean startPull(float dy) {
		View content = getContentView();
		if (refreshing || content == null) {
			return false;
		}
		if (dy > 0 && headerRefresh && !content.canScrollVertically(-1)) {
			pullState = PULL_DOWN;
			headerView.setText("下拉刷新");
			return true;
		}
		if (dy < 0 && footerRefresh && !content.canScrollVertically(1)) {
			pullState = PULL_UP;
			footerView.setText("上拉加载更多");
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			lastY = y;
			// A move that gets here without an intercept, because no child consumed the gesture,
			// may still start a pull.
			if (pullState == PULL_NONE && !startPull(dy)) {
				return true;
			}
			// The margin moves at 0.4 of the finger: 100 px of drag moves 40 px. The int cast
			// drops steps under 2.5 px.
			int margin = getHeaderTopMargin() + (int) (dy * 0.4f);
			if (pullState == PULL_DOWN) {
				// A pull down never hides more than the header's own height.
				setHeaderTopMargin(Math.max(margin, -headerHeight));
				headerView.setText(getHeaderTopMargin() >= 0 ? "松开刷新" : "下拉刷新");
			} else {
				// A pull up keeps the margin at or below -headerHeight. The footer is fully shown
				// once the margin reaches -(headerHeight + footerHeight), for example -240 px when
				// both are 120 px.
				setHeaderTopMargin(Math.min(margin, -headerHeight));
				footerView.setText(-getHeaderTopMargin() >= headerHeight + footerHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			if (pullState == PULL_DOWN && top >= 0) {
				headerRefreshing();
			} else if (pullState == PULL_UP && -top >= headerHeight + footerHeight) {
				footerRefreshing();
			} else if (!refreshing) {
				// A short pull snaps back. While a refresh is showing, the margin is left where
				// the refresh put it.
				setHeaderTopMargin(-headerHeight);
			}
			pullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	private void headerRefreshing() {
		refreshing = true;
		// Margin 0 keeps the header in view until onHeaderRefreshComplete.
		setHeaderTopMargin(0);
		headerView.setText(lastUpdated == null ? "正在刷新..." : "正在刷新...\n" + lastUpdated);
		if (onHeaderRefreshListener != null) {
			// The listener runs synchronously, so it may call a complete method before this
			// returns.
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		refreshing = true;
		// This margin keeps the footer fully in view while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerView.setText("正在加载...");
		if (onFooterRefreshListener != null) {
			onFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = topMargin;
		// Setting the params again requests a new layout at the new margin.
		headerView.setLayoutParams(lp);
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		setHeaderTopMargin(-headerHeight);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		setHeaderTopMargin(-headerHeight);
	}

	/** Shown under the refreshing label of the header. */
	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/** false turns off the pull-down refresh. */
	public void setHeaderRefresh(boolean headerRefresh) {
		this.headerRefresh = headerRefresh;
	}

	/** false turns off the pull-up load. */
	public void setFooterRefresh(boolean footerRefresh) {
		this.footerRefresh = footerRefresh;
	}

	/** Nothing in this view depends on it. */
	public void setAnyTag(boolean anyTag) {
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	/** Implemented by some fragments; this view has no setter for it and never calls it. */
	public interface OnHeaderCallBackListener {
		public void onHeaderCallBack(PullToRefreshView view);
	}
}
