/*
 * BaseAdapter that also implements DragGridBaseAdapter, so the drag grid can call setHideItem,
 * reorderItems and removeItem while the user drags. Each of these edits the shared list in place.
 * Views are plain ImageViews showing each item's bitmap, Common.WIDTH / 4 pixels high.
 */
package com.norvifen.mseetv.module.publish.picture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoItem;

import java.util.List;

/**
 * Thumbnails of the photos to publish, for the DragGridView. The list is kept by reference, so a
 * drag reorders the caller's list. The add tile (ID Integer.MAX_VALUE) stays last and is not
 * moved.
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {

	private Context context;
	private List<PhotoItem> photoItems;
	/** Position left empty while it is being dragged, -1 for none. */
	private int hidePosition = -1;

	public DragAdapter(Context context, List<PhotoItem> photoItems) {
		this.context = context;
		this.photoItems = photoItems;
	}

	@Override
	public int getCount() {
		return photoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return photoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, Common.WIDTH / 4));
		}
		imageView.setImageBitmap(photoItems.get(position).getBitmap());
		// INVISIBLE keeps the hidden tile's space in the grid.
		imageView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return imageView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// A move is refused when either end is the add tile. With [A, B, +], reorder(0, 2) does
		// nothing, while reorder(0, 1) gives [B, A, +].
		if (isAddTile(oldPosition) || isAddTile(newPosition)) {
			return;
		}
		PhotoItem photoItem = photoItems.remove(oldPosition);
		// No notifyDataSetChanged here, unlike setHideItem and removeItem.
		photoItems.add(newPosition, photoItem);
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public void removeItem(int position) {
		photoItems.remove(position);
		notifyDataSetChanged();
	}

	private boolean isAddTile(int position) {
		// The position must be inside the list, or get throws.
		return photoItems.get(position).getPhotoID() == Integer.MAX_VALUE;
	}
}
