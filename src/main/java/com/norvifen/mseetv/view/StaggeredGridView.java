/*
 * Wraps any adapter given to setAdapter in RowAdapter, which groups its items into rows of
 * columnCount. Each row is built as a horizontal LinearLayout of equal-weight cells. The wrapped
 * adapter's change events are forwarded, and setColumnCount re-notifies so the rows regroup.
 */
package com.norvifen.mseetv.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that shows its adapter's items in columns: each list row holds columnCount items
 * side by side, aligned to the top. Header views span the full width.
 */
public class StaggeredGridView extends ListView {

	private int columnCount = 2;
	private RowAdapter rowAdapter;

	public StaggeredGridView(Context context) {
		super(context);
		init();
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDivider(null);
		// No divider and a transparent selector keep the rows looking like one grid.
		setSelector(android.R.color.transparent);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = Math.max(1, columnCount);
		if (rowAdapter != null) {
			rowAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		rowAdapter = adapter == null ? null : new RowAdapter(adapter);
		super.setAdapter(rowAdapter);
	}

	private class RowAdapter extends BaseAdapter {
		private final ListAdapter items;

		RowAdapter(ListAdapter items) {
			this.items = items;
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			// Rounds up: 5 items in 2 columns give 3 rows.
			return (items.getCount() + columnCount - 1) / columnCount;
		}

		@Override
		public Object getItem(int position) {
			// The item of a row is the first item in it.
			return items.getItem(position * columnCount);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			// weightSum equals columnCount, so a short last row keeps its cells as wide as in full
			// rows and leaves the rest empty.
			row.setWeightSum(columnCount);
			for (int i = 0; i < columnCount; i++) {
				int index = position * columnCount + i;
				if (index >= items.getCount()) {
					break;
				}
				// Each cell is built fresh, with no recycled view passed in.
				View item = items.getView(index, null, row);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
				row.addView(item, lp);
			}
			return row;
		}
	}
}
