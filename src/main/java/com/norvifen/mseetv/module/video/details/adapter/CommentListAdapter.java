/*
 * Binds a list of Comment objects to item_commentlist rows and reuses inflated rows through a
 * ViewHolder stored in each row's tag. updateData replaces the whole list and refreshes the view,
 * and getCount and getItem treat a null list as empty. Each row shows the avatar, a display name,
 * the content with emoji rendered and any "回复@name：" prefix colored, a relative time, and a level
 * badge picked by comment type. Tapping the avatar sends that row's Comment as a message to the
 * Handler given at construction, so the owning screen handles the tap on that handler's thread.
 */
package com.norvifen.mseetv.module.video.details.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.module.video.details.entity.Comment;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.view.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Date;
import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentListAdapter extends FatherAdapter {

	/**
	 * Backing list. It is null until updateData is first called, and it holds the caller's list by
	 * reference.
	 */
	private List<Comment> commentList;
	/**
	 * Receives the avatar-click messages, so it must be set before any row can be tapped.
	 */
	private Handler handler;
	private DisplayImageOptions options;

	public CommentListAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		options = getOption(R.drawable.header_icon_default, true, false);
	}

	/**
	 * Swaps in the new list and calls notifyDataSetChanged, which makes the widget query getCount
	 * and getView again. Later edits to the same list object stay hidden until another notify.
	 */
	public void updateData(List<Comment> allcommentList) {
		this.commentList = allcommentList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commentList != null ? commentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return commentList != null ? commentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow row order and not the comments themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a new row is inflated and searched with findViewById. A recycled row gets back its
		// cached views from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_commentlist, null);
			holder.commentatorIcon = (ImageView) convertView
					.findViewById(R.id.commentator_icon);

			holder.commentContent = (TextView) convertView
					.findViewById(R.id.comment_content);

			holder.commentatorName = (TextView) convertView
					.findViewById(R.id.commentator_name);

			holder.createTime = (TextView) convertView
					.findViewById(R.id.create_time);
			holder.commentatorLevel = (ImageView) convertView
					.findViewById(R.id.commentator_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView is only asked for positions below getCount, so commentList is non-null here.
		Comment commentInfo = commentList.get(position);

		holder.commentatorIcon.setTag(commentInfo.getIcon());
		// A null or empty icon URL skips loading and sets the default header drawable as the
		// background.
		if (commentInfo.getIcon() != null && !"".equals(commentInfo.getIcon())) {
			imageloader.displayImage(commentInfo.getIcon(),
					holder.commentatorIcon, options);
		} else
			holder.commentatorIcon
					.setBackgroundResource(R.drawable.header_icon_default);
		// The tag now holds the Comment itself. The click listener sends this tag, so the message
		// carries the Comment, not the URL.
		holder.commentatorIcon.setTag(commentInfo);
		holder.commentatorIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage takes a pooled Message already targeted at this handler. The what
				// code 100001 is the value the receiving handler checks for.
				Message msg = handler.obtainMessage();
				msg.obj = v.getTag();
				msg.what = 100001;
				handler.sendMessage(msg);
			}
		});
		String nick = StringUtils.getUseableNickName(
				commentInfo.getUserName(), commentInfo.getFansNicename()) ;
		holder.commentatorName.setText(nick);
		String commentContent = commentInfo.getContent();
		// SmileUtils turns emoji codes in the text into a Spannable, which the block below can
		// then color.
		Spannable span = SmileUtils.getSmiledText(context, commentContent);
		try {
			// For "回复@Tom：hi", x is the index of '@' (2) and y is the index of the full-width
			// colon '：' (6), so "@Tom" (indexes 2 to 5) gets xq_text_color2. Without the colon, y
			// is -1 and the y>x check skips the coloring. Any exception in this block is
			// swallowed, and the text stays uncolored.
			if (commentContent.startsWith("回复@")) {
				int x = commentContent.indexOf("@");
				int y = commentContent.indexOf("：");
				if (y>x) {
					span.setSpan(
							new ForegroundColorSpan(context.getResources()
									.getColor(R.color.xq_text_color2)), x, y,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}
		holder.commentContent.setText(span, TextView.BufferType.SPANNABLE);
		// The stored time is in seconds. Multiplying by the long literal 1000L gives milliseconds
		// in long arithmetic before the difference from the current time is taken.
		holder.createTime.setText(StringUtils.getFriendlyTimeDiff2(
				commentInfo.getTime() * 1000L, new Date().getTime()));

		// Type "0" shows a wealth-level icon and type "1" a beauty-level icon. Other types, or a
		// level the lookup returns null for, set no new image.
		if ("0".equals(commentInfo.getCommentType())) {
			WealthLevel wealthLevel = Common.getWealthLevel2(commentInfo
					.getSenderLevel());
			if (wealthLevel != null)
				holder.commentatorLevel
						.setImageDrawable(wealthLevel.getLvlSmallIcon());
		} else if ("1".equals(commentInfo.getCommentType())) {
			BeautyLevel beautyLevel = Common.getBeautyLevel2(commentInfo
					.getSenderLevel());
			if (beautyLevel != null)
				holder.commentatorLevel
						.setImageDrawable(beautyLevel.getLvlSmallIcon());
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row, so binding avoids repeated findViewById calls.
	 */
	class ViewHolder {
		ImageView commentatorIcon;
		ImageView commentatorLevel;
		TextView commentatorName;
		TextView createTime;
		TextView commentContent;
	}
}
