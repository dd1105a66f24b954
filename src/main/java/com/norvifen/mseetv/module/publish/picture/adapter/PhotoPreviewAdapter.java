/*
 * PagerAdapter where every page is a fresh ImageView. instantiateItem decodes the photo file at
 * screen width, falling back to the item's in-memory bitmap, and adds the view to the container.
 * destroyItem removes it again. The page view itself is the key object, which isViewFromObject
 * compares by identity.
 */
package com.norvifen.mseetv.module.publish.picture.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoItem;

import java.util.List;

/**
 * Pages over the given photos, one full-width picture per page. The list is kept by reference.
 * A tap on a page goes to the listener, which may be null.
 */
public class PhotoPreviewAdapter extends PagerAdapter {

	private Context context;
	private List<PhotoItem> photoItems;
	private View.OnClickListener onClickListener;

	public PhotoPreviewAdapter(Context context, List<PhotoItem> photoItems, View.OnClickListener onClickListener) {
		this.context = context;
		this.photoItems = photoItems;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return photoItems == null ? 0 : photoItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		PhotoItem photoItem = photoItems.get(position);
		// Decodes at Common.WIDTH, or at 720 while that is 0 or less. A null path skips decoding,
		// and a null decode result falls back to getBitmap().
		Bitmap bitmap = photoItem.getPath() == null ? null : PhotoItem.decode(photoItem.getPath(), Common.WIDTH > 0 ? Common.WIDTH : 720);
		imageView.setImageBitmap(bitmap != null ? bitmap : photoItem.getBitmap());
		if (onClickListener != null) {
			imageView.setOnClickListener(onClickListener);
		}
		// The view is added to the container before it is returned as the key.
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Pages are rebuilt on notifyDataSetChanged, so a deleted photo disappears. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
