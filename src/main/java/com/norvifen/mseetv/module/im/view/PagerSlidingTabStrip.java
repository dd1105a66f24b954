/*
 * A horizontal tab strip kept in step with a ViewPager. setViewPager installs the strip's own page
 * listener and builds the tabs through notifyDataSetChanged. During a scroll, onPageScrolled
 * stores position and offset and redraws, so onDraw can slide the indicator between the current
 * and next tab. onPageSelected moves the selected state through updateTabs. Every pager event is
 * then forwarded to the optional delegate. The adapter must already be set when setViewPager runs;
 * otherwise notifyDataSetChanged has to be called again once it is.
 */
package com.norvifen.mseetv.module.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager with a line under the current tab. Tabs are the adapter's
 * ViewTabProvider views (their first ImageView switches between the selected and unselected
 * image) or else TextViews with the page titles. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public interface ViewTabProvider {
		public View getPageTitleView(int position);

		public int getUnselectedImageResource(int position);

		public int getSelectedImageResource(int position);
	}

	/**
	 * SELECTED_COLOR paints both the indicator and the selected text tab. NORMAL_COLOR is used
	 * only for unselected text tabs.
	 */
	private static final int SELECTED_COLOR = 0xFFFF4E7A;
	private static final int NORMAL_COLOR = 0xFF666666;

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager pager;
	/**
	 * setViewPager replaces the pager's own listener, so other code has to listen through this
	 * delegate to still get page events.
	 */
	private OnPageChangeListener delegate;
	/**
	 * Last values from onPageScrolled. Position is the page at the left of the scroll, and offset
	 * is the 0 to 1 fraction of the way toward the next page.
	 */
	private int currentPosition;
	private float currentOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The viewport is filled so the weight-1 tabs stretch to the full width when they fit.
		// ViewGroups skip onDraw by default, and setWillNotDraw(false) is what lets the indicator
		// be painted.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 2dp converted to pixels, for example 4 px at density 2.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				getResources().getDisplayMetrics());
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This overwrites any listener already on the pager.
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				currentPosition = position;
				currentOffset = offset;
				// The indicator follows the finger continuously, while the selected state changes
				// only in onPageSelected.
				invalidate();
				if (delegate != null) {
					delegate.onPageScrolled(position, offset, offsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		// If the pager has no adapter yet, this leaves the strip empty.
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.delegate = listener;
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		// Old tabs are cleared first, so repeated calls do not stack duplicates.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			if (adapter instanceof ViewTabProvider) {
				tab = ((ViewTabProvider) adapter).getPageTitleView(i);
				// A provider view may still be attached to a container from an earlier rebuild.
				// Adding a view that already has a parent throws IllegalStateException, so it is
				// detached first.
				if (tab.getParent() != null) {
					((ViewGroup) tab.getParent()).removeView(tab);
				}
			} else {
				TextView tv = new TextView(getContext());
				tv.setText(adapter.getPageTitle(i));
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine();
				tab = tv;
			}
			// A final copy, so each click listener keeps its own tab index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives equal widths: three tabs on a 900 px strip get 300 px
			// each.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// The offset is reset so the indicator sits exactly under the current page's tab until the
		// next scroll.
		currentPosition = pager.getCurrentItem();
		currentOffset = 0;
		updateTabs(currentPosition);
	}

	/**
	 * Called only once the pager is set. Every tab gets setSelected. Provider adapters also swap
	 * the tab's first ImageView between the selected and unselected resource, and text tabs get a
	 * color. Other views get only the selected state.
	 */
	private void updateTabs(int position) {
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			tab.setSelected(i == position);
			if (adapter instanceof ViewTabProvider) {
				ImageView iv = findImage(tab);
				if (iv != null) {
					ViewTabProvider p = (ViewTabProvider) adapter;
					iv.setImageResource(i == position ? p.getSelectedImageResource(i) : p.getUnselectedImageResource(i));
				}
			} else if (tab instanceof TextView) {
				((TextView) tab).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
			}
		}
		invalidate();
	}

	/**
	 * Depth-first search that checks the view itself, then its children in order, and returns the
	 * first ImageView found.
	 */
	private static ImageView findImage(View v) {
		if (v instanceof ImageView) {
			return (ImageView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ImageView iv = findImage(g.getChildAt(i));
				if (iv != null) {
					return iv;
				}
			}
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn with no tabs, or when the stored position is past the tab count, for
		// example after the adapter shrank.
		if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Interpolation example: tab 0 spans 0–300 and tab 1 spans 300–600. At offset 0.5 the
		// indicator runs from 150 to 450.
		if (currentOffset > 0 && currentPosition + 1 < tabsContainer.getChildCount()) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		int h = getHeight();
		// The indicator is drawn along the bottom edge, indicatorHeight pixels tall.
		canvas.drawRect(left, h - indicatorHeight, right, h, indicatorPaint);
	}
}
