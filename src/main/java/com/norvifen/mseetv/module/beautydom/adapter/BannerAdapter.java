/*
 * Pager adapter whose pages are the ImageViews handed in through setmImageList. Each view is both
 * the page and its key: it is added to the pager when shown and removed when dropped.
 */
package com.norvifen.mseetv.module.beautydom.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告轮播的适配器
 */
public class BannerAdapter extends PagerAdapter {

	private List<ImageView> mImageList;

	public void setmImageList(List<ImageView> mImageList) {
		this.mImageList = mImageList;
	}

	@Override
	public int getCount() {
		// No list set means no pages.
		return mImageList == null ? 0 : mImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mImageList.get(position);
		// A view can sit in only one parent, so each ImageView must be removed in destroyItem
		// before it can be added again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// The list is rebuilt on refresh, so every page is redrawn.
		return POSITION_NONE;
	}
}
