/*
 * Adds long-press reordering to a GridView. A long press records dragPosition and hides that cell
 * through the DragGridBaseAdapter; while dragPosition is set, onInterceptTouchEvent takes every
 * touch from the children and onTouchEvent moves the item to whichever cell lies under the finger.
 * Lifting or cancelling unhides all cells and ends the drag.
 */
package com.norvifen.mseetv.module.publish.picture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norvifen.mseetv.module.publish.picture.adapter.DragGridBaseAdapter;

/**
 * GridView whose items can be reordered: long-press an item, then move the finger over another
 * position. The adapter, when it is a DragGridBaseAdapter, reorders its items and hides the
 * dragged position until the finger is lifted.
 */
public class DragGridView extends GridView {

	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// With any other adapter there is no drag and the long press is left unhandled.
				if (!(getAdapter() instanceof DragGridBaseAdapter)) {
					return false;
				}
				dragPosition = position;
				((DragGridBaseAdapter) getAdapter()).setHideItem(position);
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(e);
		}
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition((int) e.getX(), (int) e.getY());
			// Example: dragging from 2 over cell 5 moves the item to 5 and hides 5, so the next
			// move starts from the new spot; points between cells give INVALID_POSITION and are
			// ignored.
			if (target != INVALID_POSITION && target != dragPosition) {
				adapter.reorderItems(dragPosition, target);
				adapter.setHideItem(target);
				dragPosition = target;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// -1 hides no cell.
			adapter.setHideItem(-1);
			dragPosition = INVALID_POSITION;
			break;
		}
		return true;
	}
}
