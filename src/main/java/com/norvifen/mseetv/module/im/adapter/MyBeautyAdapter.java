/*
 * Adapter for the user's list of followed anchors. Each row shows an avatar, a name, a level name
 * and icon, and private-chat and group-chat buttons. The rows don't act on taps themselves: the
 * avatar, private-chat and group-chat taps each post a Message to the Handler given to the
 * constructor. That Message has what set to 9, 7 or 6 and carries the row's AnchorInfo as obj,
 * leaving the action to the handler's owner. updateAttentionList swaps in a new list, while
 * clearList empties the current one.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.AnimateFirstDisplayListener;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.im.entity.AnchorInfo;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

/**
 * 我的美女adapter 
 */
public class MyBeautyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<AnchorInfo> attentionList;
	private Context mContext;
	private Handler mHandler;
	/**
	 * A builder is kept rather than built options, so getView calls build() and creates a new
	 * DisplayImageOptions on every row bind.
	 */
	private DisplayImageOptions.Builder builder;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public MyBeautyAdapter(Context context,Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		inflater = LayoutInflater.from(context);
		attentionList = new ArrayList<AnchorInfo>();
		initOptions();
	}
	
	private void initOptions() {
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.cacheOnDisc(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
	}
	
	/**
	 * Empties the current list in place without calling notifyDataSetChanged, so the view
	 * refreshes only when the owner triggers it. If the list came from updateAttentionList, the
	 * caller's list is emptied too.
	 */
	public void clearList(){
		attentionList.clear();
	}
	
	/**
	 * Stores the caller's list by reference and redraws.
	 */
	public void updateAttentionList(ArrayList<AnchorInfo> attentionList){
		this.attentionList = attentionList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return attentionList.size();
	}


	@Override
	public Object getItem(int position) {
		return attentionList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.attention_list_item,	null);
			holder.anchorIcon = (CircularImage) convertView.findViewById(R.id.anchor_icon);
			holder.anchorName = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.anchorLevelImage = (ImageView) convertView.findViewById(R.id.anchor_levelimage);
			holder.anchorLevel = (TextView) convertView.findViewById(R.id.anchor_level);
			holder.privateChat = (ImageButton) convertView.findViewById(R.id.privatechat_btn);
			holder.groupChat = (ImageButton) convertView.findViewById(R.id.groupchat_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AnchorInfo anchorInfo = attentionList.get(position);
		holder.anchorIcon.setTag(anchorInfo.header_small);
		ImageLoader.getInstance().displayImage(anchorInfo.header_small, holder.anchorIcon, builder.build(),
				animateFirstListener);
		holder.anchorName.setText(anchorInfo.username);
		// girl_level is parsed with Integer.parseInt, so a null or non-numeric value throws
		// NumberFormatException and the row fails to bind. Common.getWealthLevel maps the number
		// to the level name and icon shown.
		WealthLevel wealthLevel = Common.getWealthLevel(Integer.parseInt(anchorInfo.girl_level));
		holder.anchorLevel.setText(wealthLevel.getLvlName());
		holder.anchorLevelImage.setImageDrawable(wealthLevel.getLvlIcon());
		// The group button shows the unavailable background when group_id is null or empty. Its
		// click listener below is attached in both cases, so the handler receives what 6 either
		// way.
		if(TextUtils.isEmpty(anchorInfo.group_id)){
			holder.groupChat.setBackgroundResource(R.drawable.groupchat_unavailable);
		}else{
			holder.groupChat.setBackgroundResource(R.drawable.bh_menu_gc_icon);
		}
		// The listeners are recreated on every bind and capture this position's final anchorInfo,
		// so a recycled row always posts the anchor it currently shows.
		holder.anchorIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message privateMsg = new Message();
				privateMsg.what = 9;
				privateMsg.obj = anchorInfo;
				mHandler.sendMessage(privateMsg);
			}
		});
		
		holder.privateChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message privateMsg = new Message();
				privateMsg.what = 7;
				privateMsg.obj = anchorInfo;
				mHandler.sendMessage(privateMsg);
			}
		});
		holder.groupChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message privateMsg = new Message();
				privateMsg.what = 6;
				privateMsg.obj = anchorInfo;
				mHandler.sendMessage(privateMsg);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView anchorName;
		TextView anchorLevel;
		ImageView anchorLevelImage;
		ImageButton groupChat;
		ImageButton privateChat;
		CircularImage anchorIcon;
	}

}
