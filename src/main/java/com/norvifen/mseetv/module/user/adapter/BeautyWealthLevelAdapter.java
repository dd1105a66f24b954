/*
 * Lists beauty levels built once, at construction, from three parallel resource arrays: names,
 * section text and icons. Each level becomes a BeautyLevel and is bound to a recycled
 * wealth_lvl_item row through WealthLevelHolder. The position also serves as the item id.
 */
package com.norvifen.mseetv.module.user.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.MseeApplication;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;

import java.util.ArrayList;
import java.util.List;

public class BeautyWealthLevelAdapter extends BaseAdapter {

	private List<BeautyLevel> levels = new ArrayList<BeautyLevel>();
	private WealthLevelHolder holder;
	private LayoutInflater inflater;

	public BeautyWealthLevelAdapter(Context c) {
		inflater = LayoutInflater.from(c);
		initData();
	}

	private void initData() {
		// Resources come from the application instance, not the passed context; the context is
		// used only to obtain the inflater.
		Resources res = MseeApplication.getInstance().getResources();
		String[] name = res.getStringArray(R.array.beautylvlname);
		String[] section = res.getStringArray(R.array.beautylvlsection);
		TypedArray icon = res.obtainTypedArray(R.array.beautylvlicon);
		// The name array sets the count, so the section and icon arrays need an entry at each
		// index i that a name has.
		for (int i = 0; i < name.length; i++) {
			BeautyLevel level = new BeautyLevel();
			level.setLvlName(name[i]);
			level.setLvlsection(section[i]);
			level.setLvlSmallIcon(icon.getDrawable(i));
			levels.add(level);
		}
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
		// A new row is inflated and its three views are cached in the holder tag once; recycled
		// rows reuse the tag and are only rebound below.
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
		BeautyLevel wealthLevel = levels.get(position);
		holder.lvlIcon.setImageDrawable(wealthLevel.getLvlSmallIcon());
		holder.lvlName.setText(wealthLevel.getLvlName());
		holder.lvlNum.setText(wealthLevel.getLvlsection());
		return convertView;
	}
}
