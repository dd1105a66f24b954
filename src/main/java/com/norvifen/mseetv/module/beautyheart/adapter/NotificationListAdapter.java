/*
 * Shows activity notifications as rows with the sender's avatar and name, the message text with
 * emoticons, a relative time and a cover image. Rows come from updateData. When the text is a
 * reply, getView colours the addressed name inside it. The held Context is used both for emoticon
 * rendering and for looking up the highlight colour. Tapping the avatar sends message 100001 with
 * the row's GiftActivityData to the Handler passed in.
 */
package com.norvifen.mseetv.module.beautyheart.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.module.beautyheart.entity.GiftActivityData;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.view.SmileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationListAdapter extends BAdapter {

	private LayoutInflater inflater;
	private List<GiftActivityData> data;
	private Handler handler;
	/**
	 * Kept because getView needs a Context for SmileUtils and for resolving colour resources.
	 */
	private Context context;

	public NotificationListAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		this.context = context;
		setNeedFadeIn(false);
		data = new ArrayList<GiftActivityData>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference and redraws; a null list would break getCount.
	 */
	public void updateData(List<GiftActivityData> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.notification_item_layout, null);

			holder.avatar = (ImageView) convertView.findViewById(R.id.beauty_icon);
			holder.name = (TextView) convertView.findViewById(R.id.beauty_name);
			holder.content = (TextView) convertView.findViewById(R.id.content_text);
			holder.time = (TextView) convertView.findViewById(R.id.content_time);
			holder.workPic = (ImageView) convertView.findViewById(R.id.content_image);
			holder.level = (ImageView) convertView.findViewById(R.id.myreply_sender_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GiftActivityData data = (GiftActivityData) getItem(position);

		// Picks between the user name and the nickname via getUseableNickName; unlike the other
		// adapters, the result is shown without getRealString.
		String nick = StringUtils.getUseableNickName(data.getUserName(), data.getNickName());
		holder.name.setText(nick);

		String content = data.getIntro();

		// 可能是回复
		Spannable spannable = SmileUtils.getSmiledText(context, content);

		try {
			// The span runs from the first '@' up to, but not including, the first full-width
			// colon. For example, in a reply addressed to "@Tom" and followed by that colon, x is
			// 2 and y is 6, so "@Tom" is coloured. When there is no colon, y is -1 and the span is
			// skipped.
			if (content.startsWith("回复@")) {
				int x = content.indexOf("@");
				int y = content.indexOf("：");
				if (y > x) {
					spannable.setSpan(
							new ForegroundColorSpan(context.getResources().getColor(R.color.xq_text_color2)), x, y,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {

		}

		// BufferType.SPANNABLE keeps the emoticon and colour spans in the text view.
		holder.content.setText(spannable, TextView.BufferType.SPANNABLE);

		// cTime is in seconds; multiplying by 1000 gives milliseconds for the comparison with the
		// current time.
		holder.time.setText(StringUtils.getFriendlyTimeDiff2(Long.valueOf(data.getcTime()) * 1000, new Date().getTime()));

		displayImage(data.getVideoCover(), holder.workPic, "image");

		displayImage(data.getHeaderSmall(), holder.avatar, "icon");

		holder.avatar.setTag(data);
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message.obtain() has no target yet; sendMessage assigns this handler as the
				// target.
				Message msg = Message.obtain();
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
		TextView content;
		TextView time;
		ImageView workPic;
		ImageView level;
	}
}
