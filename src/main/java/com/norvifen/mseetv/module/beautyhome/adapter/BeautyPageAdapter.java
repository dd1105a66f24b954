/*
 * Feeds a fragment pager from a caller-supplied fragment list and supplies one tab view per
 * position, each an inflated tab layout showing an icon. It also returns the selected and
 * unselected icon resource for each position. The tab views are inflated once in the constructor,
 * and the page count can be forced with setCount.
 */
package com.norvifen.mseetv.module.beautyhome.adapter;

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

public class BeautyPageAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

    private LayoutInflater inflater; 
    private List<Fragment> fragments = new ArrayList<Fragment>(); 
    private String[] titles;
    private int[] iconSelected;
    private int[] iconUnSelected;
    private List<View> titleList = new ArrayList<View>();
    private int count;
    
    public BeautyPageAdapter(FragmentManager fm, Context c, List<Fragment> fragments) {
        super(fm);
        // The fragment list is kept by reference. The three-entry icon arrays fix the tab count at
        // three, so the tab methods fail for positions beyond 2.
        this.fragments = fragments;
        
        int[] defaultIcons = new int[]{R.drawable.mmp_sp_icon1,R.drawable.mmp_pic_icon1,R.drawable.tab_personal_present_focused};
        
        titles = new String[]{"", "", ""};
        iconSelected = new int[]{R.drawable.mmp_sp_icon1,R.drawable.mmp_pic_icon1,R.drawable.mmp_gift_icon1};
        iconUnSelected = new int[]{R.drawable.mmp_sp_icon,R.drawable.mmp_pic_icon,R.drawable.mmp_gift_icon};
        inflater = LayoutInflater.from(c);
        initTitleView();
    }
    
    private void initTitleView(){
    	// Each tab view starts with its selected icon; both icon resources stay available through
    	// the getters below.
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
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // changed fragment list is re-read.
        return POSITION_NONE;
    }
    
    public void setCount(int count){
    	this.count = count;
    }

    @Override
    public int getCount() {
        // A count of 0, the default, means the fragment list size is used; for example,
        // setCount(2) with three fragments shows only the first two pages.
        return count == 0 ? fragments.size() : count;
    }

	@Override
	public View getPageTitleView(int position) {
		return titleList.get(position);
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
