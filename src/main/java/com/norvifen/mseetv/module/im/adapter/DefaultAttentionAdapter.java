/*
 * Adapter for a list of suggested anchors, each row with an avatar and a toggle button. Tapping
 * the button adds the anchor to an in-memory selection or removes it, and getAttentionList hands
 * that selection to the caller. Membership is checked by uuid through hasAnchor, and each getView
 * recomputes the button state from the selection, so recycled rows show the right state.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.im.entity.AnchorInfo;
import com.norvifen.mseetv.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DefaultAttentionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private Handler mHandler;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<AnchorInfo> defaultList;
	
	/**
	 * The selection built from button taps. It starts empty and is returned as the same list
	 * object, not a copy.
	 */
	private List<AnchorInfo> attentionAnchors;
	
	public DefaultAttentionAdapter(Context context,Handler handler,ArrayList<AnchorInfo> dataList) {
		imageLoader = ImageLoader.getInstance();
		this.mContext = context;
		this.mHandler = handler;
		this.defaultList = dataList;
		inflater = LayoutInflater.from(context);
		attentionAnchors = new ArrayList<AnchorInfo>();
		initOptions();
	}
	
	/**
	 * resetViewBeforeLoading clears the icon before each load, so a recycled row doesn't briefly
	 * show the previous anchor's image.
	 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.build();
	}
	
	
	@Override
	public int getCount() {
		return defaultList.size();
	}


	@Override
	public Object getItem(int position) {
		return defaultList.get(position);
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
			convertView = inflater.inflate(R.layout.default_attention_item,	null);
			holder.anchorIcon = (CircularImage) convertView.findViewById(R.id.anchor_icon);
			holder.attentionBtn = (Button) convertView.findViewById(R.id.attention_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		AnchorInfo anchor = defaultList.get(position);
		// The click handler reads the anchor from this tag, so it acts on the anchor the row
		// currently shows.
		holder.attentionBtn.setTag(anchor);
		if(hasAnchor(anchor)){
			holder.attentionBtn.setBackgroundResource(R.drawable.attention_btn_clicked_bg);
			holder.attentionBtn.setText(R.string.already_attention);
		}else{
			holder.attentionBtn.setBackgroundResource(R.drawable.attention_btn_bg);
			holder.attentionBtn.setText(R.string.attention);
		}
		imageLoader.displayImage(anchor.header_small, holder.anchorIcon, options);
		final ViewHolder btnHolder = holder;
		holder.attentionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnchorInfo anc = (AnchorInfo)v.getTag();
				// Toggle: a selected anchor is removed and the button drawn unselected; otherwise
				// the anchor is added and the button drawn selected. The change is visible at
				// once, with no notifyDataSetChanged needed.
				if(hasAnchor(anc)){
					attentionAnchors.remove(anc);
					v.setBackgroundResource(R.drawable.attention_btn_bg);
					btnHolder.attentionBtn.setText(R.string.attention);
				}else{
					attentionAnchors.add(anc);
					btnHolder.attentionBtn.setBackgroundResource(R.drawable.attention_btn_clicked_bg);
					btnHolder.attentionBtn.setText(R.string.already_attention);
				}
			}
		});
		return convertView;
	}
	
	public List<AnchorInfo> getAttentionList(){
		return attentionAnchors;
	}
	
	/**
	 * Linear scan comparing uuid strings, so two AnchorInfo objects with the same uuid count as
	 * the same anchor. It runs once per row bind and once per tap.
	 */
	private boolean hasAnchor(AnchorInfo anc){
		boolean flag = false;
		for(AnchorInfo info : attentionAnchors){
			if(info.uuid.equals(anc.uuid)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	class ViewHolder{
		Button attentionBtn;
		CircularImage anchorIcon;
	}

}
