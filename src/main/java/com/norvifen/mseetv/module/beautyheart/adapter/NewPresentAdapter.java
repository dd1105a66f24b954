/*
 * Lists received gifts as rows showing the giver's avatar, wealth badge, name, how long ago the
 * gift arrived, and the gift picture. Rows come from the list passed to updateData. Tapping the
 * avatar sends message 100001 with the row's NewPresent to the Handler given at construction. No
 * other view in the row reacts to taps.
 */
package com.norvifen.mseetv.module.beautyheart.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautyheart.entity.NewPresent;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewPresentAdapter extends BAdapter {

	private Handler handler;
	private List<NewPresent> data;

	public NewPresentAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		data = new ArrayList<NewPresent>();
	}

	/**
	 * Keeps the list by reference, not as a copy; it must be non-null for getCount.
	 */
	public void updateData(List<NewPresent> data) {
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
			convertView = inflater.inflate(R.layout.new_present_item, null);

			holder.avatar = (ImageView) convertView.findViewById(R.id.fans_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.fans_name);
			holder.level = (ImageView) convertView.findViewById(R.id.fans_level);
			holder.levelText = (TextView) convertView.findViewById(R.id.fans_level_text);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.giftPic = (ImageView) convertView.findViewById(R.id.work_pic);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewPresent data = (NewPresent) getItem(position);

		displayImage(data.getFansHeader(), holder.avatar, "icon");

		// The parsed level is a direct index into the wealth-level list. A value outside that
		// list, or non-numeric text, throws while binding.
		WealthLevel wealthLevel = Common.getWealthLevels().get(Integer.valueOf(data.getFansLevel()));
		holder.level.setImageDrawable(wealthLevel.getLvlSmallIcon());
		holder.levelText.setText(wealthLevel.getLvlName());

		// The name is chosen between the user name and the nickname by getUseableNickName, then
		// passed through getRealString for display.
		String username = StringUtils.getUseableNickName(data.getFansUsername(), data.getFansNicename());
		holder.name.setText(StringUtils.getRealString(username));

		// ctime is parsed as seconds and scaled to milliseconds before being compared with now.
		// For example, "120" becomes 120000 ms.
		holder.time.setText(StringUtils.getFriendlyTimeDiff2(Long.valueOf(data.getCtime()) * 1000, new Date().getTime()));
		
		displayImage(data.getGiftPhoto(), holder.giftPic, "image");

		// The avatar carries the current item in its tag, so the click listener sends whatever
		// item the recycled row now shows.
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
		ImageView giftPic;
		TextView name;
		ImageView level;
		TextView levelText;
		TextView time;
	}

}
