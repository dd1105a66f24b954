/*
 * Binds GroupInfo rows with the view-holder pattern. Icon, group name, owner nickname and
 * description are each passed through StringUtils.getRealString before display. The handler given
 * at construction is the adapter's only link back to its host; icon taps reach it as messages.
 */
package com.norvifen.mseetv.module.personalpage.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.module.user.entity.GroupInfo;
import com.norvifen.mseetv.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Group chats the page owner has joined. Row taps are the list's; an icon tap posts 100001 with
 * the GroupInfo in obj (open the owner's page).
 */
public class PersonalGroupChatAdapter extends BAdapter {

	private Handler handler;
	/**
	 * Starts empty and is replaced by reference in updateData. A null list would break getCount.
	 */
	private List<GroupInfo> data = new ArrayList<GroupInfo>();

	public PersonalGroupChatAdapter(Context context, Handler handler) {
		super(context);
		setNeedFadeIn(false);
		this.handler = handler;
	}

	public void updateData(List<GroupInfo> data) {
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
			// The first bind inflates the row and caches its four views in a ViewHolder kept as
			// the row's tag.
			convertView = inflater.inflate(R.layout.personal_group_chat_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.group_icon);
			holder.name = (TextView) convertView.findViewById(R.id.group_name);
			holder.owner = (TextView) convertView.findViewById(R.id.group_owner);
			holder.desc = (TextView) convertView.findViewById(R.id.group_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupInfo gi = data.get(position);
		displayImage(gi.groupIcon, holder.icon, "icon");
		holder.name.setText(StringUtils.getRealString(gi.groupName));
		holder.owner.setText(StringUtils.getRealString(gi.nickName));
		holder.desc.setText(StringUtils.getRealString(gi.desc));
		// Set on every bind; the listener reads it at click time, so a recycled row posts the
		// group it currently shows.
		holder.icon.setTag(gi);
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				// The literal 100001 has to match the what value the host's handler checks.
				msg.what = 100001;
				msg.obj = v.getTag();
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView owner;
		TextView desc;
	}
}
