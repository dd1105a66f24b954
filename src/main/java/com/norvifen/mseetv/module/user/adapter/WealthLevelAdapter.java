/*
 * Shows the wealth levels that Common.getWealthLevels returns. It uses the same wealth_lvl_item
 * row layout and WealthLevelHolder as BeautyWealthLevelAdapter, and the position serves as the
 * item id.
 */
package com.norvifen.mseetv.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.user.entity.WealthLevel;

import java.util.ArrayList;
import java.util.List;

public class WealthLevelAdapter extends BaseAdapter {

	private List<WealthLevel> levels = new ArrayList<WealthLevel>();
	private WealthLevelHolder holder;
	private LayoutInflater inflater;

	public WealthLevelAdapter(Context c) {
		// Replaces the empty list from the field initializer with what Common returns at
		// construction; getCount, getItem and getView all read this one list.
		levels = Common.getWealthLevels();
		inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and their child views cached in the tag; recycled rows skip the
		// lookups and are only rebound.
		if (convertView == null) {
			holder = new WealthLevelHolder();
			convertView = inflater.inflate(R.layout.wealth_lvl_item, null);
			holder.lvlIcon = (ImageView) convertView.findViewById(R.id.lvl_icon);
			holder.lvlName = (TextView) convertView.findViewById(R.id.lvl_name);
			holder.lvlNum = (TextView) convertView.findViewById(R.id.lvl_num);
			convertView.setTag(holder);
		} else {
			holder = (WealthLevelHolder) convertView.getTag();
		}
		WealthLevel wealthLevel = levels.get(position);
		holder.lvlIcon.setImageDrawable(wealthLevel.getLvlIcon());
		holder.lvlName.setText(wealthLevel.getLvlName());
		holder.lvlNum.setText(wealthLevel.getLvlNum());
		return convertView;
	}
	
}
