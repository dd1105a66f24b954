/*
 * Hides the top view by scrolling this layout itself. scrollY runs from 0 (top view shown) to the
 * top view's height (indicator at the top). scrollTo clamps to that range and reports HIDDEN or
 * NORMAL to the listener on each change. onInterceptTouchEvent takes a vertical drag from the
 * children when the layout can move, onTouchEvent turns the drag into scrollBy, and onMeasure
 * sizes the pager to fill the screen once the top view is gone.
 */
package com.norvifen.mseetv.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout of three children: a top view, a tab indicator and a ViewPager. Dragging up
 * scrolls the top view away until the indicator sticks at the top; dragging down brings it
 * back once the list under the finger is at its top. The listener hears when the top view
 * becomes fully hidden and when it shows again.
 */
public class StickyNavLayout extends LinearLayout {

	private OnTopStatusChangeListener listener;
	private boolean hidden;
	private int touchSlop;
	private float lastY;
	private boolean dragging;

	public StickyNavLayout(Context context) {
		super(context);
		init();
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setOnTopStatusChangeListener(OnTopStatusChangeListener listener) {
		this.listener = listener;
	}

	private int getTopHeight() {
		return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() < 3) {
			return;
		}
		// The pager fills what is left under the indicator once the top view is gone.
		int pagerHeight = getMeasuredHeight() - getChildAt(1).getMeasuredHeight();
		View pager = getChildAt(2);
		// The second measure with an EXACTLY height keeps this layout at the parent's height while
		// the enlarged pager runs past it, reachable by scrolling. The height check stops the
		// resize from repeating.
		if (pagerHeight > 0 && pager.getLayoutParams().height != pagerHeight) {
			pager.getLayoutParams().height = pagerHeight;
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - lastY;
			if (Math.abs(dy) > touchSlop) {
				// Dragging up is taken while the top view is not yet fully hidden. Dragging down
				// is taken only when it is partly hidden and the view under the finger inside the
				// pager is already at its top.
				boolean up = dy < 0 && getScrollY() < getTopHeight();
				boolean down = dy > 0 && getScrollY() > 0 && !innerCanScrollUp(e.getRawX(), e.getRawY());
				if (up || down) {
					lastY = e.getY();
					dragging = true;
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - lastY;
			if (!dragging && Math.abs(dy) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Finger up (negative dy) scrolls the content up; scrollTo clamps, so
				// over-scrolling stops at either end.
				scrollBy(0, (int) -dy);
				lastY = e.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public void scrollTo(int x, int y) {
		int top = getTopHeight();
		// Example: with a 300 px top view, scrollTo(0, 350) stops at 300 and scrollTo(0, -20)
		// stops at 0.
		y = Math.max(0, Math.min(y, top));
		super.scrollTo(x, y);
		// A top view of height 0 never counts as hidden.
		boolean nowHidden = top > 0 && y == top;
		if (nowHidden != hidden) {
			hidden = nowHidden;
			if (listener != null) {
				listener.onTopStatusChanged(hidden ? OnTopStatusChangeListener.TopStatus.HIDDEN
						: OnTopStatusChangeListener.TopStatus.NORMAL);
			}
		}
	}

	/** Whether a view inside the pager, under the given screen point, can still scroll up. */
	private boolean innerCanScrollUp(float rawX, float rawY) {
		return getChildCount() > 2 && canScrollUpAt(getChildAt(2), (int) rawX, (int) rawY, new Rect());
	}

	private boolean canScrollUpAt(View v, int x, int y, Rect rect) {
		// Walks down from the pager and returns true at the first shown view under the point that
		// can scroll up. The same Rect is reused for every check.
		if (!v.isShown() || !v.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
			return false;
		}
		if (v.canScrollVertically(-1)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (canScrollUpAt(g.getChildAt(i), x, y, rect)) {
					return true;
				}
			}
		}
		return false;
	}

	public interface OnTopStatusChangeListener {
		enum TopStatus {
			HIDDEN, NORMAL
		}

		void onTopStatusChanged(TopStatus topStatus);
	}
}
