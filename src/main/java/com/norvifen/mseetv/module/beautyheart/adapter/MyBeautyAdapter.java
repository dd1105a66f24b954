/*
 * Binds AnchorInfo entries to rows showing an avatar, name, level badge and follow-state button,
 * and reports taps to the Handler given at construction. The caller supplies rows through
 * updateAttentionList, and getView reads that list by position. The current user's uuid is read
 * once in the constructor and compared with each row to decide whether the follow button shows.
 * Avatar taps send message 100001 with the row's AnchorInfo and this adapter's type. Button taps
 * send 100006 with the AnchorInfo.
 */
package com.norvifen.mseetv.module.beautyheart.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBeautyAdapter extends BAdapter {

	private LayoutInflater inflater;
	private List<AnchorInfo> data;

	/**
	 * The logged-in user's uuid, read once at construction; a row whose uuid equals it gets no
	 * follow button.
	 */
	private String uuid;
	private Handler handler;

	/**
	 * Copied into arg1 of each avatar-tap message, so a Handler shared by several lists can tell
	 * which one was tapped.
	 */
	private int type;

	public MyBeautyAdapter(Context context, Handler handler, int type) {
		super(context);
		this.setNeedFadeIn(false);
		this.handler = handler;
		this.type = type;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<AnchorInfo>();
		uuid = DatabaseHelper.getHelper(context).getUserInfo().getUuid();
	}

	/**
	 * Keeps the given list by reference, without copying it. It must not be null, because getCount
	 * reads its size.
	 */
	public void updateAttentionList(List<AnchorInfo> data) {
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

		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.attention_list_item, null);

			holder.anchorIcon = (ImageView) convertView.findViewById(R.id.anchor_icon);
			holder.anchorName = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.anchorLevelImage = (ImageView) convertView.findViewById(R.id.anchor_levelimage);
			holder.anchorLevel = (TextView) convertView.findViewById(R.id.anchor_level);
			holder.moreBtn = (ImageView) convertView.findViewById(R.id.more_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AnchorInfo anchorInfo = data.get(position);
		displayImage(anchorInfo.header_small, holder.anchorIcon, "icon");
		String nick = StringUtils.getRealString(anchorInfo.username);
		holder.anchorName.setText(nick);
		// Role 1 gets a wealth-level badge and any other role a beauty-level badge. Both paths
		// parse girl_level with parseInt, so a null or non-numeric value throws
		// NumberFormatException.
		if (anchorInfo.role == 1) {
			WealthLevel wealthLevel = Common.getWealthLevel(Integer.parseInt(anchorInfo.girl_level));
			holder.anchorLevel.setText(wealthLevel.getLvlName());
			holder.anchorLevelImage.setImageDrawable(wealthLevel.getLvlIcon());
		} else {
			BeautyLevel bl = Common.getBeautyLevel2(Integer.parseInt(anchorInfo.girl_level));
			holder.anchorLevel.setText(bl.getLvlName());
			holder.anchorLevelImage.setImageDrawable(bl.getLvlSmallIcon());
		}
		// The item is re-tagged on every bind because a recycled view may still carry the previous
		// row's item; the click listener reads the item from the tag, not from the position.
		holder.anchorIcon.setTag(anchorInfo);
		holder.anchorIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 100001;
				msg.arg1 = type;
				msg.obj = v.getTag();
				handler.sendMessage(msg);
			}
		});
		
		// The button is hidden for entries with no uuid and for the user's own entry.
		if (TextUtils.isEmpty(anchorInfo.uuid) || anchorInfo.uuid.equals(uuid)) {
			holder.moreBtn.setVisibility(View.GONE);
		} else {
			holder.moreBtn.setVisibility(View.VISIBLE);
			if (anchorInfo.is_me_attention_other == 1) {
				if (anchorInfo.is_other_attention_me == 1) {// 双向
					holder.moreBtn.setImageResource(R.drawable.interact_subcribe);
				} else {
					holder.moreBtn.setImageResource(R.drawable.subcribed);
				}
			} else {
				holder.moreBtn.setImageResource(R.drawable.subcribe);
			}
		}
		
		holder.moreBtn.setTag(anchorInfo);
		// Unlike the avatar message, this one leaves arg1 unset.
		holder.moreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 100006;
				msg.obj = v.getTag();
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView anchorIcon;
		TextView anchorName;
		ImageView anchorLevelImage;
		TextView anchorLevel;
		ImageView moreBtn;
	}
}
