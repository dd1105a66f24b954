/*
 * Renders ranking rows in item_zzb_more. Each row has a rank number with a distinct background for
 * places one to three, an avatar, a name, a coin amount and a wealth or beauty badge. The tag
 * given at construction picks the ZhiZunBang fields to use: 2 and 3 read sender fields, and 0 and
 * 1 read member fields. Tag 1 also changes the amount label and fixes the role to "2". setList,
 * addList and clearList do not notify, so the owner refreshes. Tapping an avatar opens that user's
 * personal page and finishes the context cast to Activity, so the adapter needs an Activity
 * context.
 */
package com.norvifen.mseetv.module.video.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.module.video.details.entity.ZhiZunBang;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZzbListAdapter extends FatherAdapter {
	/**
	 * Fixed at construction. A value outside 0 to 3 leaves the id, role and level empty, so no
	 * click listener or badge is set for the row.
	 */
	private int tag;
	/**
	 * Starts empty so the count is 0 before data arrives. setList replaces it with the caller's
	 * list, which addList and clearList then change.
	 */
	private List<ZhiZunBang> zzbList = new ArrayList<ZhiZunBang>();
	
	public DisplayImageOptions options;
	public DisplayImageOptions rounded90Options;

	public ZzbListAdapter(Context context, int tag) {
		super(context);
		this.tag = tag;
		options = getOption(R.drawable.list_image_default, false, false);
		rounded90Options = getOption(-1, true,
				true);
	}

	public void setList(List<ZhiZunBang> list) {
		zzbList = list;
	}

	public void addList(List<ZhiZunBang> list) {
		this.zzbList.addAll(list);
	}
	
	public void clearList(){
		zzbList.clear();
	}	
	
	@Override
	public int getCount() {
		return zzbList.size();
	}

	@Override
	public Object getItem(int position) {
		return zzbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		RewardListMoreHolder holder;
		if (null == convertView) {
			holder = new RewardListMoreHolder();
			convertView = inflater
					.inflate(R.layout.item_zzb_more, null);
			holder.zzb_user_icon = (ImageView) convertView
					.findViewById(R.id.zzb_user_icon);
			holder.zzb_nickname = (TextView) convertView
					.findViewById(R.id.zzb_nickname);
			holder.zzb_money = (TextView) convertView
					.findViewById(R.id.zzb_money);
			holder.zzb_icon = (TextView) convertView
					.findViewById(R.id.zzb_icon);
			holder.zzb_sender_level = (ImageView) convertView
					.findViewById(R.id.zzb_sender_level);
			convertView.setTag(holder);
		} else {
			holder = (RewardListMoreHolder) convertView.getTag();
		}
		ZhiZunBang bang = zzbList.get(position);
		
		// Tag 1 labels the amount "身价" and other tags use "贡献". For example, a value of 500 reads
		// "贡献500金币".
		if (tag == 1) {
			holder.zzb_money.setText("身价" + bang.getPayMoneyVal() + "金币");
		}else {
			holder.zzb_money.setText("贡献" + bang.getPayMoneyVal() + "金币");
		}
		
		// The rank is position+1 as text. Concatenating "" avoids the setText(int) resource-id
		// overload.
		holder.zzb_icon.setText(""+(position+1));
		//前三名和其他名次看的不同资源图片
		if (position + 1 == 1) {
			holder.zzb_icon.setBackgroundResource(R.drawable.contribute_first);
		} else if (position + 1 == 2){
			holder.zzb_icon.setBackgroundResource(R.drawable.contribute_second);
		} else if (position + 1 == 3){
			holder.zzb_icon.setBackgroundResource(R.drawable.contribute_third);
		}else {
			holder.zzb_icon.setBackgroundResource(R.drawable.contribute_fourth);
		}
		
		// These stay empty unless one of the tag branches below fills them.
		String uuid_ = "",senderLevel = "",fansRole = "";
		// Tags 2 and 3 take the id, small header photo, nickname, role and level from the sender
		// fields.
		if (tag == 2 || tag == 3) {
			uuid_ = bang.getSenderUuid();
			String headerPhoto = bang.getHeaderSmall();
			holder.zzb_user_icon.setTag(headerPhoto);
			ImageLoader.getInstance().displayImage(headerPhoto,
					holder.zzb_user_icon, rounded90Options);
			String nickName = bang.getNickName();
			holder.zzb_nickname.setText(StringUtils.getRealString(nickName));
			fansRole = bang.getFansRole();
			senderLevel = bang.getFansLevel();
		}else if (tag == 0 || tag == 1) {
			uuid_ = bang.getMemberUuid();
			String headerPhoto = bang.getHeaderUrl();
			holder.zzb_user_icon.setTag(headerPhoto);
			ImageLoader.getInstance().displayImage(headerPhoto,
					holder.zzb_user_icon, rounded90Options);
			String nickName = bang.getUserName();
			holder.zzb_nickname.setText(StringUtils.getRealString(nickName));
			senderLevel = bang.getLevel();
			// Tag 0 reads the role from the entry, while tag 1 always uses "2", which selects the
			// beauty badge below.
			if (tag == 0) {
				fansRole = bang.getFansRole();
			}else {
				fansRole = "2";
			}
		}
		
		// uuid_ and fansRole are reassigned above, so they are not effectively final. The
		// anonymous listener needs final copies to capture.
		final String uuid = uuid_ ;
		final String role = fansRole ;
		// A null or blank id gets no listener set.
		if (uuid != null && !"".equals(uuid.trim())) {
			holder.zzb_user_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The role string is parsed on the click itself, so "1" or "2" is passed as 1
					// or 2. The current Activity is then finished after the personal page starts.
					UIUtils.startPersonalPageActivity(context, uuid, Integer.parseInt(role));
					((Activity) context).finish();
				}
			});
		}
		
		// The level defaults to 0. A null or non-numeric value throws, the exception is swallowed
		// and the level stays 0: "12" gives 12, "abc" gives 0.
		int level = 0 ;
		try {
			level = Integer.parseInt(senderLevel);
		} catch (Exception e) {
		}
		
		// Role "1" shows a wealth badge and role "2" a beauty badge. Any other role, or a level
		// the lookup returns null for, sets no image.
		if ("1".equals(fansRole)) {
			WealthLevel wealthLevel = Common.getWealthLevel2(level);
			if (wealthLevel != null)
				holder.zzb_sender_level.setImageDrawable(wealthLevel.getLvlSmallIcon());
		} else if ("2".equals(fansRole)) {
			BeautyLevel beautyLevel = Common.getBeautyLevel2(level);
			if (beautyLevel != null)
				holder.zzb_sender_level.setImageDrawable(beautyLevel.getLvlSmallIcon());
		}
		return convertView;
	}

	/**
	 * Holds the five child views of one ranking row.
	 */
	class RewardListMoreHolder {
		public ImageView zzb_user_icon;
		public ImageView zzb_sender_level;
		public TextView zzb_nickname;
		public TextView zzb_money;
		public TextView zzb_icon;
	}

}
