/*
 * Backs a longer reward list in item_reward_more rows. Each row shows the sender's avatar, name,
 * gift name, relative time, gift picture and wealth badge. setList, addList and clearList only
 * change the list, so the owner calls notifyDataSetChanged afterwards for the rows to update.
 * After setList the adapter works on the caller's own list, so addList and clearList change that
 * list too. Both images load through the ImageLoader singleton, with one option set for gift
 * pictures and another for avatars.
 */
package com.norvifen.mseetv.module.video.details.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.module.video.details.entity.Reward;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RewardsListMoreAdapter extends FatherAdapter {
	/**
	 * Starts as an empty ArrayList so getCount and getItem work before data arrives. setList
	 * replaces it and needs a non-null list, and addList and clearList also need that list to be
	 * modifiable.
	 */
	private List<Reward> rewardList = new ArrayList<Reward>();
	public DisplayImageOptions options;
	public DisplayImageOptions rounded90Options;

	public RewardsListMoreAdapter(Context context) {
		super(context);
		options = getOption(R.drawable.list_image_default, false, false);
		// This second option set is the one used for the sender avatars.
		rounded90Options = getOption(-1, true,
				true);
	}

	public void setList(List<Reward> list) {
		rewardList = list;
	}

	/**
	 * Appends a page to the current list. No refresh happens here.
	 */
	public void addList(List<Reward> list) {
		this.rewardList.addAll(list);
	}
	
	/**
	 * Empties the current list, which after setList is the caller's list.
	 */
	public void clearList(){
		rewardList.clear();
	} 
	
	@Override
	public int getCount() {
		return rewardList.size();
	}

	@Override
	public Object getItem(int position) {
		return rewardList.get(position);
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
					.inflate(R.layout.item_reward_more, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.user_icon);
			holder.rewardsNickname = (TextView) convertView
					.findViewById(R.id.rewards_nickname);
			holder.rewardsName = (TextView) convertView
					.findViewById(R.id.rewards_name);
			holder.rewardsTimes = (TextView) convertView
					.findViewById(R.id.rewards_times);
			holder.rewardsIcon = (ImageView) convertView
					.findViewById(R.id.rewards_icon);
			holder.morerewardSenderLevel = (ImageView) convertView
					.findViewById(R.id.morereward_sender_level);
			convertView.setTag(holder);
		} else {
			holder = (RewardListMoreHolder) convertView.getTag();
		}
		Reward reward = rewardList.get(position);
		String fansHeaderPhoto = reward.getFansHeaderPhoto();
		// Tags the avatar view with its URL, then loads it with the avatar options.
		holder.userIcon.setTag(fansHeaderPhoto);
		ImageLoader.getInstance().displayImage(fansHeaderPhoto,
				holder.userIcon, rounded90Options);

		// When Utils.checkString returns true for the nickname, the username is shown instead.
		String s = Utils.checkString(reward.getFansNicename()) ? reward.getFansUsername() : reward.getFansNicename();
		holder.rewardsNickname.setText(StringUtils.getRealString(s));
		holder.rewardsName.setText(reward.getGiftName());
		// cTime is in seconds, and 1000L turns it into milliseconds in long arithmetic.
		holder.rewardsTimes.setText(StringUtils.getFriendlyTimeDiff2(reward.getcTime() * 1000L, new Date().getTime()));
		String giftPhoto = reward.getGiftPhoto();
		// The gift picture goes into a second ImageView and uses the placeholder options.
		holder.rewardsIcon.setTag(giftPhoto);
		ImageLoader.getInstance().displayImage(giftPhoto, holder.rewardsIcon,
				options);
		// The wealth badge is only set when a level is found for getFansLevel.
		WealthLevel wealthLevel = Common.getWealthLevel2(reward.getFansLevel());
		if (wealthLevel != null)
			holder.morerewardSenderLevel.setImageDrawable(wealthLevel.getLvlSmallIcon());
		return convertView;
	}

	/**
	 * Holds the six child views of one row.
	 */
	class RewardListMoreHolder {
		public ImageView userIcon;
		public ImageView morerewardSenderLevel;
		public TextView rewardsNickname;
		public TextView rewardsName;
		public TextView rewardsTimes;
		public ImageView rewardsIcon;
	}

}
