/*
 * Shows one of three notification feeds in a single list, chosen once by the showType passed to
 * the constructor: 10 shows comment replies, 11 shows activity entries, and any other value shows
 * gift entries. Each feed's list is swapped in by its update method, which then asks the list to
 * redraw. getView reads the chosen item into shared scratch fields, and common code then fills the
 * recycled row from those fields. Avatars and cover photos load through Universal Image Loader
 * with options prepared in initOptions.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.AnimateFirstDisplayListener;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.im.entity.CommentAboutData;
import com.norvifen.mseetv.module.im.entity.ForGiftData;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.CircularImage;
import com.norvifen.mseetv.view.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

public class NotificationListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<CommentAboutData.CommentInfo> commentList;
	private ArrayList<ForGiftData.ForGiftInfo> forGiftList;
	private ArrayList<ForGiftData.ForGiftInfo> activitiesList;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions.Builder builder;
	/**
	 * Scratch values filled by the type-specific branch of getView and read by its shared tail;
	 * they hold only the row currently being bound.
	 */
	private String headerIconUrl;
	private String userName;
	private String content;
	private String contentTime;
	private String photoUrl;
	/**
	 * Feed selector read by getCount, getItem and getView, so all three always use the same list.
	 */
	private int showType;

	public NotificationListAdapter(Context context,int t) {
		mContext = context;
		this.showType = t;
		commentList = new ArrayList<CommentAboutData.CommentInfo>();
		forGiftList = new ArrayList<ForGiftData.ForGiftInfo>();
		activitiesList = new ArrayList<ForGiftData.ForGiftInfo>();
		inflater = LayoutInflater.from(context);
		initOptions();
	}

	private void initOptions() {
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true); // 缓存图片
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.cacheOnDisc(true);
		// RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy; it must not be null, since getCount calls
	 * size() on it.
	 */
	public void updateCommentList(ArrayList<CommentAboutData.CommentInfo> list) {
		this.commentList = list;
		notifyDataSetChanged();
	}
	
	public void updateActivitiesList(ArrayList<ForGiftData.ForGiftInfo> list) {
		this.activitiesList = list;
		notifyDataSetChanged();
	}
	
	public void updateForGiftList(ArrayList<ForGiftData.ForGiftInfo> list) {
		this.forGiftList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: with showType 11 the count is activitiesList.size(); with 12 it falls through
		// to forGiftList.size().
		return showType == 10 ? commentList.size() : 
			showType == 11 ? activitiesList.size() : forGiftList.size();
	}

	@Override
	public Object getItem(int position) {
		return showType == 10 ? commentList.get(position) : 
			showType == 11 ? activitiesList.get(position) : forGiftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once, and their views are looked up once into a ViewHolder stored as
		// the tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.notification_item_layout, null);
			holder.beautyIcon = (CircularImage) convertView.findViewById(R.id.beauty_icon);
			holder.beautyName = (TextView) convertView.findViewById(R.id.beauty_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.content_text);
			holder.contentTime = (TextView) convertView.findViewById(R.id.content_time);
			holder.contentImage = (ImageView) convertView.findViewById(R.id.content_image);
			holder.myreplySenderLevel = (ImageView) convertView.findViewById(R.id.myreply_sender_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(showType == 10) {
			holder.myreplySenderLevel.setVisibility(View.VISIBLE);
			CommentAboutData.CommentInfo replyInfo = commentList.get(position);
			headerIconUrl = replyInfo.getSender_header();
			// Type "1" always shows the username. For other types the fan nickname is preferred,
			// with the username as fallback when the nickname is null or empty.
			if (TextUtils.equals(replyInfo.getComment_type(), "1")) {//主播回复
				userName = replyInfo.getUsername();
			} else {
				userName = replyInfo.getFans_nicename();
				if (TextUtils.isEmpty(userName)) {
					userName = replyInfo.getUsername();
				}
			}
			content = replyInfo.getComment_content();
			contentTime = replyInfo.getComment_time();
			photoUrl = replyInfo.getPhoto_show();
			// The level badge comes from a different table per comment type: "0" uses the wealth
			// levels and "1" the beauty levels. Each lookup may return null, in which case no icon
			// is set.
			if ("0".equals(replyInfo.getComment_type())) {
				WealthLevel level = Common.getWealthLevel2(replyInfo.getSender_level());
				if(level != null) {
					holder.myreplySenderLevel.setImageDrawable(level.getLvlSmallIcon());
				}
			} else if ("1".equals(replyInfo.getComment_type())) {
				BeautyLevel level = Common.getBeautyLevel2(replyInfo.getSender_level());
				if (level != null) {
					holder.myreplySenderLevel.setImageDrawable(level.getLvlSmallIcon());
				}
			} 
		} else if(showType == 11) {
			ForGiftData.ForGiftInfo activitiesInfo = activitiesList.get(position);
			headerIconUrl = activitiesInfo.getHeader_small();
			userName = activitiesInfo.getUsername();
			content = activitiesInfo.getIntro();
			contentTime = activitiesInfo.getCtime();
			photoUrl = activitiesInfo.getVideo_cover();
			if(!Utils.checkString(content)) {
				holder.contentText.setVisibility(View.VISIBLE);
			} else {
				holder.contentText.setVisibility(View.GONE);
			}
		} else {
			ForGiftData.ForGiftInfo forGiftInfo = forGiftList.get(position);
			headerIconUrl = forGiftInfo.getHeader_small();
			userName = forGiftInfo.getUsername();
			content = forGiftInfo.getIntro();
			contentTime = forGiftInfo.getCtime();
			photoUrl = forGiftInfo.getVideo_cover();
			// Unlike the activity feed, the gift feed hides the text only when the intro is null,
			// so an empty intro still takes up its row.
			if(forGiftInfo.getIntro() != null) {
				holder.contentText.setVisibility(View.VISIBLE);
			} else {
				holder.contentText.setVisibility(View.GONE);
			}
		}
		RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) holder.contentImage.getLayoutParams();
		// Scales a 120-pixel box from a 720x1280 reference screen. Example: with HIGHT 1920 and
		// WIDTH 1080 the box is 120*1920/1280 = 180 by 120*1080/720 = 180. Multiplying before
		// dividing keeps the integer result exact here.
		rLayoutParams.height = 120 * Common.HIGHT / 1280;
		rLayoutParams.width = 120 * Common.WIDTH / 720;
		holder.contentImage.setLayoutParams(rLayoutParams);
		holder.beautyIcon.setTag(headerIconUrl);
		ImageLoader.getInstance().displayImage(headerIconUrl, holder.beautyIcon, builder.build(), animateFirstListener);
		holder.beautyName.setText(userName);
		Spannable span = SmileUtils.getSmiledText(mContext, content);
		try {
			// Colours the "@name" part of a reply. Example: for "回复@Amy：hi", start is 2 and end is
			// 6 (the full-width colon), so characters 2 to 5 ("@Amy") are coloured. The end >
			// start check skips text with no colon, where indexOf returns -1.
			if(content.startsWith("回复@")) {
				int start = content.indexOf("@");
				int end = content.indexOf("：");
				if(end > start) {
					span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.xq_text_color2)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}
		holder.contentText.setText(span, TextView.BufferType.SPANNABLE);
		// contentTime holds seconds as a decimal string. Multiplying by 1000 turns it into
		// milliseconds to compare with the current time, e.g. "1000" becomes 1000000 ms.
		holder.contentTime.setText(StringUtils.getFriendlyTimeDiff2(Long.valueOf(contentTime)*1000, new Date().getTime()));
		ImageLoader.getInstance().displayImage(photoUrl, holder.contentImage, builder.build(), animateFirstListener);
		return convertView;
	}

	/**
	 * Caches the six views of one inflated row so they are not searched again on reuse.
	 */
	class ViewHolder {
		CircularImage beautyIcon;
		TextView beautyName;
		TextView contentText;
		TextView contentTime;
		ImageView contentImage;
		ImageView myreplySenderLevel;
	}
}
