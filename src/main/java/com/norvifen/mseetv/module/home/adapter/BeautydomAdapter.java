/*
 * Fragment pager adapter over a fixed list of fragments, with getItem returning the list's own
 * instances. The state pager saves and destroys off-screen fragments and calls getItem again when
 * they come back.
 */
package com.norvifen.mseetv.module.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页的适配器：页面是传入的 fragments，标题取自 setTitleList
 */
public class BeautydomAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> fragments;
	/**
	 * Starts empty, so until setTitleList is called every tab title is blank.
	 */
	private List<String> titleList = new ArrayList<String>();

	public BeautydomAdapter(FragmentManager fm, Context context,
			List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public void setTitleList(List<String> titleList) {
		this.titleList = titleList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Pages without a title (no list set, or a shorter list) get an empty one.
		if (titleList == null || position >= titleList.size()) {
			return "";
		}
		return titleList.get(position);
	}

	@Override
	public int getCount() {
		// The fragment list alone fixes the page count; titles never add pages.
		return fragments.size();
	}
}
