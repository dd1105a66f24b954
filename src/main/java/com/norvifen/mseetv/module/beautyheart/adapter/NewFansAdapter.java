/*
 * Shows followers as rows with an avatar, name, level badge and a follow/unfollow button, and
 * forwards taps to the Handler passed in. Rows come from the list handed to updateData. getView
 * derives the badge from the role and level fields, and the button's look from whether the user
 * already follows that person. Button taps send message 100002 and avatar taps send 100001, each
 * carrying the row's FansData as obj.
 */
package com.norvifen.mseetv.module.beautyheart.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautyheart.entity.FansData;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFansAdapter extends BAdapter {

	private Handler handler;
	private List<FansData> data;

	public NewFansAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		data = new ArrayList<FansData>();
	}

	/**
	 * Stores the list by reference and redraws. A null list would make getCount throw.
	 */
	public void updateData(List<FansData> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_fans_item, null);

			holder.avatar = (ImageView) convertView.findViewById(R.id.fans_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.fans_name);
			holder.level = (ImageView) convertView.findViewById(R.id.fans_level);
			holder.levelText = (TextView) convertView.findViewById(R.id.fans_level_text);
			holder.subscribe = (TextView) convertView.findViewById(R.id.subscribe_btn);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This local shadows the list field; from here on, data means the single row item.
		FansData data = (FansData) getItem(position);

		displayImage(data.getHeaderSmall(), holder.avatar, "icon");

		String username = data.getUserName();
		// A missing name is replaced with an empty string before getRealString is called, so that
		// call never receives null.
		if (TextUtils.isEmpty(username)) {
			username = "";
		}

		holder.name.setText(StringUtils.getRealString(username));

		// Integer.valueOf throws NumberFormatException if the level text is null or not numeric.
		int level = Integer.valueOf(data.getGirlLevel());
		// For role 1 the level is used directly as an index into the wealth-level list, so a level
		// past the list's end throws IndexOutOfBoundsException. Other roles go through
		// getBeautyLevel2.
		if (data.getRole() == 1) {
			// 土豪
			WealthLevel wealthLevel = Common.getWealthLevels().get(level);
			holder.levelText.setText(wealthLevel.getLvlName());
			holder.level.setBackgroundDrawable(wealthLevel.getLvlSmallIcon());
		} else {
			BeautyLevel beautyLevel = Common.getBeautyLevel2(level);
			holder.levelText.setText(beautyLevel.getLvlName());
			holder.level.setBackgroundDrawable(beautyLevel.getLvlSmallIcon());
		}

		// Only 0 counts as "not following"; any other value shows the unfollow background and
		// label. Background and text are both chosen from the same field, so they always agree.
		int bgRes = data.getIsMeAttentionOther() == 0 ? R.drawable.subscribe_btn_bg
				: R.drawable.subscribe_cancel_btn_bg;
		holder.subscribe.setBackgroundResource(bgRes);
		String s = data.getIsMeAttentionOther() == 0 ? "关注" : "取消关注";
		holder.subscribe.setText(s);
		// The current item is stored in the view's tag on each bind so that a recycled row reports
		// its new item, not the old one.
		holder.subscribe.setTag(data);
		holder.subscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.obj = v.getTag();
				msg.what = 100002;
				handler.sendMessage(msg);
			}
		});
		holder.avatar.setTag(data);
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.obj = v.getTag();
				msg.what = 100001;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		ImageView level;
		TextView levelText;
		TextView subscribe;
	}
}
