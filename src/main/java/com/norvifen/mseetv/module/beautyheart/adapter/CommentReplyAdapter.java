/*
 * Binds a list of comment and reply records to rows that show the sender's avatar, display name,
 * emoji-rendered content, relative time, an attached picture and a level badge. The caller
 * supplies the records through updateData and supplies a Handler in the constructor. Tapping an
 * avatar posts TO_PERSONAL_PAGE to that Handler with the row's CommentData as the message object,
 * so the owning screen decides what to open.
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
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautyheart.entity.CommentData;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.view.SmileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentReplyAdapter extends BAdapter {

	/**
	 * The Message.what value the avatar click listener sends; the receiving Handler has to switch
	 * on this value.
	 */
	public static final int TO_PERSONAL_PAGE = 1;// 点击头像跳转到个人主页

	private Context context;
	/**
	 * Starts as an empty list, so getCount returns 0 until the first updateData call.
	 */
	private List<CommentData> data;
	private LayoutInflater inflater;
	private Handler handler;

	public CommentReplyAdapter(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.data = new ArrayList<CommentData>();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list by reference and redraws, so later changes to that list appear on the
	 * next redraw.
	 */
	public void updateData(List<CommentData> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and cached in a ViewHolder stored as the tag,
		// so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.comment_reply_item, null);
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

		CommentData myReplyItem = (CommentData) getItem(position);

		String headerIconUrl = myReplyItem.getSenderHeader();
		displayImage(headerIconUrl, holder.avatar, "icon");
		String userName = StringUtils.getUseableNickName(myReplyItem.getUserName(), myReplyItem.getNickName());
		holder.name.setText(userName);
		String content = myReplyItem.getCommentContent();
		holder.content.setText(getSpannable(content), TextView.BufferType.SPANNABLE);
		String time = myReplyItem.getCommentTime();
		// The comment time is a count of seconds, so it is scaled to milliseconds before it is
		// compared with the current time; for example "1500000000" becomes 1500000000000.
		holder.time.setText(StringUtils.getFriendlyTimeDiff2(Long.valueOf(time) * 1000, new Date().getTime()));

		String photoUrl = myReplyItem.getPhotoShow();
		displayImage(photoUrl, holder.workPic, "image");
		// The badge is made visible on every bind. Type 0 picks a wealth-level icon and type 1 a
		// beauty-level icon for the sender level. For any other type, or a null level lookup, no
		// drawable is set, so a recycled row keeps its previous badge.
		holder.level.setVisibility(View.VISIBLE);
		if (myReplyItem.getCommentType() == 0) {
			WealthLevel wealthLevel = Common.getWealthLevel2(myReplyItem.getSenderLevel());
			if (wealthLevel != null) {
				holder.level.setImageDrawable(wealthLevel.getLvlSmallIcon());
			}
		} else if (myReplyItem.getCommentType() == 1) {
			BeautyLevel beautyLevel = Common.getBeautyLevel2(myReplyItem.getSenderLevel());
			if (beautyLevel != null) {
				holder.level.setImageDrawable(beautyLevel.getLvlSmallIcon());
			}
		}
		// 点击头像进入发送者个人页面
		holder.avatar.setTag(myReplyItem);
		// The record is read back from the view tag at click time, so the listener reports the
		// row's current record even after the view has been recycled for another position.
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = TO_PERSONAL_PAGE;
				msg.obj = v.getTag();
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	private Spannable getSpannable(String content) {
		Spannable span = SmileUtils.getSmiledText(context, content);
		try {
			if (content.startsWith("回复@")) {
				int x = content.indexOf("@");
				int y = content.indexOf("：");
				if (y > x) {
					span.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.norvifen.mseetv.R.color.xq_text_color2)), x, y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {

		}
		return span;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView content;
		ImageView workPic;
		ImageView level;
		TextView time;
	}
}
