/*
 * Supplies the pages and tab titles for a three-tab group chat pager: chat, contribution list, and
 * a members title formatted with a count. The constructor fills the titles, using "0" for the
 * member count. updateTitles and updateGroupMemberCount overwrite entries in that same array
 * afterwards. Pages come from the fragment list given to the second constructor. setCount can cap
 * or change the page total; leaving it at 0 falls back to the list size.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norvifen.mseetv.R;

import java.util.ArrayList;
import java.util.List;

public class GroupChatTabAdapter extends FragmentStatePagerAdapter {

	private Context context;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private String[] titles;

	private List<String> titleList = new ArrayList<String>();

	private FragmentManager fm;

	private int count;

	public GroupChatTabAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		titles = new String[] {
				context.getString(R.string.chat),
				context.getString(R.string.contribution_list),
				String.format(context.getString(R.string.members), "0") };

	}

	/**
	 * 根据标签刷新title
	 * 
	 * @param index
	 * @param title
	 */
	public void updateTitles(int index, String title) {
		// Only indices 0 to 2 match the three-entry titles array; any other index is ignored
		// without error.
		if (index >= 0 && index < 3) {
			titles[index] = title;
		}
	}

	public GroupChatTabAdapter(FragmentManager fm, Context context,
			List<Fragment> fragments) {
		// Chains to the other constructor so the titles array exists before the fragment list
		// replaces the empty default.
		this(context, fm);
		this.fm = fm;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragments.get(position);
		return fragment;
	}

	/**
	 * 刷新群成员数量
	 * 
	 * @param memberCount
	 */
	public void updateGroupMemberCount(String memberCount) {
		titles[2] = String.format(context.getString(R.string.members),
				memberCount);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Positions must stay below 3, because titles has exactly three entries whatever the page
		// count is.
		return titles[position];
	}

	@Override
	public int getItemPosition(Object object) {

		// Reports every page as unchanged, so notifyDataSetChanged keeps the existing fragment
		// instances rather than re-requesting them from getItem.
		return POSITION_UNCHANGED;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getCount() {
		// A count of 0 means "not set" and falls back to the fragment list size; for example,
		// setCount(2) with three fragments yields two pages.
		return count == 0 ? fragments.size() : count;
	}
}
