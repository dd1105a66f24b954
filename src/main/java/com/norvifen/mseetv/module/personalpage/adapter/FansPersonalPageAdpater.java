/*
 * Feeds a fragment pager with a caller-supplied list of fragments and gives a tab strip three
 * fixed tabs, each with a localized title, a prebuilt icon view and a selected and unselected icon
 * resource. The title, selected-icon and unselected-icon arrays are parallel and indexed by page
 * position, so valid positions are 0 to 2 even if more fragments are passed. The tab views are
 * built once in the constructor, so the strip receives the same view objects on every call.
 */
package com.norvifen.mseetv.module.personalpage.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.im.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FansPersonalPageAdpater extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider{

	private String[] titles;
	private Context context;
	private List<Fragment> fragments;
	private int count;
	private LayoutInflater inflater;
	private int[] iconSelected;
	private int[] iconUnSelected;
	private List<View> titleList = new ArrayList<View>();
	
	public FansPersonalPageAdpater(Context context, FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.context=context;
		// Positions 0, 1 and 2 map to these strings; the two icon arrays below must stay in the
		// same order.
		titles = new String[]{context.getString(R.string.beauty),context.getString(R.string.groupchat),context.getString(R.string.present)};
		iconSelected = new int[]{R.drawable.tab_personal_beauty_focused, R.drawable.tab_personal_group_focused, R.drawable.tab_personal_present_focused};
		iconUnSelected = new int[]{R.drawable.tab_personal_beauty_normal,R.drawable.tab_personal_group_normal, R.drawable.tab_personal_present_normal};
		
		inflater = LayoutInflater.from(context);
		this.fragments = fragments;
		initTitleView();
	}
	
	/**
	 * Builds one tab view per title. Each starts with its selected icon; the strip can later
	 * choose between the two icon resources returned below.
	 */
	private void initTitleView(){
		for(int i=0;i<titles.length;i++){
			View tabGroup = inflater.inflate(R.layout.tab_title_item_view, null);
			ImageView iv = (ImageView) tabGroup.findViewById(R.id.logo);
			iv.setImageResource(iconSelected[i]);
			titleList.add(tabGroup);
		}
	}

	@Override
	public Fragment getItem(int position) {
	    Fragment fragment = fragments.get(position);
		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public View getPageTitleView(int position) {
		return titleList.get(position);
	}

	/**
	 * Returning POSITION_UNCHANGED makes notifyDataSetChanged keep the existing pages rather than
	 * recreating any of them.
	 */
	@Override
	public int getItemPosition(Object object) {
		return FansPersonalPageAdpater.POSITION_UNCHANGED;
	}
	/**
	 * A nonzero value overrides the page count. Zero restores the default, the size of the
	 * fragment list.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		// For example, with three fragments and count 0 this returns 3; after setCount(1) it
		// returns 1 and only the first page is shown.
		return count==0?fragments.size():count;
	  }

	@Override
	public int getUnselectedImageResource(int position) {
		return iconUnSelected[position];
	}
	@Override
	public int getSelectedImageResource(int position) {
		return iconSelected[position];
	}

}
