/*
 * List adapter for AnchorInfo rows. getView fills a recycled row, picks a wealth or beauty level
 * badge by role, and wires the avatar and more button to post messages to the handler. The
 * logged-in user's uuid is read once from the local database at construction. It hides the more
 * button on that user's own row and on rows without a uuid.
 */
package com.norvifen.mseetv.module.personalpage.adapter;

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
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo;
import com.norvifen.mseetv.module.personalpage.fragment.PersonalBeautyFragment;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Beauties followed by the page owner. Avatar taps post TO_PERSONAL_PAGE and more-button taps
 * post SHOW_MORE_DIALOG (PersonalBeautyFragment) with the AnchorInfo in obj.
 */
public class PersonalBeautyAdapter extends BAdapter {

	private Handler handler;
	/**
	 * Starts empty, so getCount is 0 before updateData. updateData keeps the list by reference,
	 * and it must not be null.
	 */
	private List<AnchorInfo> data = new ArrayList<AnchorInfo>();
	private String uuid;

	public PersonalBeautyAdapter(Context context, Handler handler) {
		super(context);
		setNeedFadeIn(false);
		this.handler = handler;
		// The viewer's uuid, fixed for the adapter's lifetime; a later account change is not
		// picked up.
		uuid = DatabaseHelper.getHelper(context).getUserInfo().getUuid();
	}

	public void updateData(List<AnchorInfo> data) {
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
			// A new row caches its child lookups in a ViewHolder stored as the tag; recycled rows
			// reuse it.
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
		holder.anchorName.setText(StringUtils.getRealString(anchorInfo.username));
		// Role 1 shows a wealth level and every other role a beauty level, both from girl_level.
		// girl_level must be a numeric string, or Integer.parseInt throws NumberFormatException.
		if (anchorInfo.role == 1) {
			WealthLevel wl = Common.getWealthLevel(Integer.parseInt(anchorInfo.girl_level));
			holder.anchorLevel.setText(wl.getLvlName());
			holder.anchorLevelImage.setImageDrawable(wl.getLvlIcon());
		} else {
			BeautyLevel bl = Common.getBeautyLevel2(Integer.parseInt(anchorInfo.girl_level));
			holder.anchorLevel.setText(bl.getLvlName());
			holder.anchorLevelImage.setImageDrawable(bl.getLvlSmallIcon());
		}

		// The tag is reset on every bind, and the listener reads it at click time, so a recycled
		// row posts its current anchor.
		holder.anchorIcon.setTag(anchorInfo);
		holder.anchorIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(PersonalBeautyFragment.TO_PERSONAL_PAGE, v.getTag());
			}
		});

		// Example: a row whose uuid equals the viewer's hides the button, as does a row with a
		// null or empty uuid.
		if (TextUtils.isEmpty(anchorInfo.uuid) || anchorInfo.uuid.equals(uuid)) {
			holder.moreBtn.setVisibility(View.GONE);
		} else {
			holder.moreBtn.setVisibility(View.VISIBLE);
			// is_me_attention_other == 1 shows the followed image; any other value shows the
			// follow image.
			holder.moreBtn.setImageResource(anchorInfo.is_me_attention_other == 1
					? R.drawable.subcribed : R.drawable.subcribe);
		}
		// The tag and listener are set even when the button is gone, which keeps recycled rows
		// consistent.
		holder.moreBtn.setTag(anchorInfo);
		holder.moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(PersonalBeautyFragment.SHOW_MORE_DIALOG, v.getTag());
			}
		});
		return convertView;
	}

	/**
	 * Takes a pooled Message from the handler and posts it to the handler's thread.
	 */
	private void send(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	class ViewHolder {
		ImageView anchorIcon;
		TextView anchorName;
		ImageView anchorLevelImage;
		TextView anchorLevel;
		ImageView moreBtn;
	}
}
