/*
 * Shows gift-reward records in item_reward rows: the gift picture, the sender's name, the gift
 * name, a relative time and the sender's wealth-level badge. updateRewardsList swaps the list and
 * refreshes, and a null list counts as empty. Rows are recycled through a ViewHolder kept in each
 * row's tag.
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

import java.util.Date;
import java.util.List;

/**
 * 打赏列表适配器
 */
public class RewardsListAdapter extends FatherAdapter {
	private List<Reward> rewardslist;
	private DisplayImageOptions options;

	public RewardsListAdapter(Context context) {
		super(context);
		// The gift picture uses an option set from the parent adapter with list_image_default as
		// the placeholder.
		options = getOption(R.drawable.list_image_default, false, false);
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so the list rebinds.
	 */
	public void updateRewardsList(List<Reward> rewardslist) {
		this.rewardslist = rewardslist;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rewardslist == null ? 0 : rewardslist.size();
	}

	@Override
	public Object getItem(int position) {
		return rewardslist == null ? null : rewardslist.get(position);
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
			convertView = inflater.inflate(R.layout.item_reward, null);
			holder.rewardsIcon = (ImageView) convertView
					.findViewById(R.id.rewards_icon);

			holder.nick = (TextView) convertView
					.findViewById(R.id.rewards_nickname);

			holder.rewardName = (TextView) convertView
					.findViewById(R.id.rewards_name);

			holder.rewardsTimes = (TextView) convertView
					.findViewById(R.id.rewards_times);
			holder.rewardSenderLevel = (ImageView) convertView
					.findViewById(R.id.reward_sender_level);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reward rewardsInfo = rewardslist.get(position);

		// Tags the ImageView with the gift photo URL before loading into it.
		holder.rewardsIcon.setTag(rewardsInfo.getGiftPhoto());
		imageloader.displayImage(rewardsInfo.getGiftPhoto(),
				holder.rewardsIcon, options);

		// When Utils.checkString returns true for the nickname, the username is shown instead. The
		// chosen value goes through StringUtils.getRealString before display.
		String s = Utils.checkString(rewardsInfo.getFansNicename()) ? rewardsInfo.getFansUsername() : rewardsInfo.getFansNicename();
		holder.nick.setText(StringUtils.getRealString(s));
		holder.rewardName.setText(rewardsInfo.getGiftName());
		// cTime is in seconds, and multiplying by 1000L turns it into milliseconds to compare with
		// the current time.
		holder.rewardsTimes.setText(StringUtils.getFriendlyTimeDiff2(
				rewardsInfo.getcTime() * 1000L, new Date().getTime()));
		// The badge is only set when getWealthLevel2 returns a level for the sender's level value.
		WealthLevel wealthLevel = Common.getWealthLevel2(rewardsInfo.getFansLevel());
		if (wealthLevel != null)
			holder.rewardSenderLevel.setImageDrawable(wealthLevel.getLvlSmallIcon());
		return convertView;
	}

	class ViewHolder {
		ImageView rewardsIcon;
		ImageView rewardSenderLevel;
		TextView nick;
		TextView rewardName;
		TextView rewardsTimes;
	}
}
