/*
 * Binds a list of picture items to grid cells half the screen width wide. Each cell shows the
 * photo scaled to its own aspect ratio and a caption cut to 50 characters. A tap on the photo
 * opens the video details screen for that picture under the uuid given at construction. Cells are
 * recycled through a view holder stored in the view's tag.
 */
package com.norvifen.mseetv.module.beautyhome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautyhome.entity.BeautyPicListItem;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BeautyPicsAdapter extends BAdapter {

	private List<BeautyPicListItem> listItems = new ArrayList<BeautyPicListItem>();
	private String uuid = "";

	public BeautyPicsAdapter(Context context,String uuid) {
		super(context);
		this.uuid = uuid;
	}

	public void setList(List<BeautyPicListItem> listItems) {
		// Keeps the caller's list itself, so later addList and clearList calls change that same
		// list.
		this.listItems = listItems;
		notifyDataSetChanged();
	}

	public void addList(List<BeautyPicListItem> listItems) {
		this.listItems.addAll(listItems);
		notifyDataSetChanged();
	}

	public void clearList() {
		// Does not notify the view; the cleared state appears only after the next refresh.
		this.listItems.clear();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		BeautyWorksHolder holder = null;

		if (convertView == null) {
			holder = new BeautyWorksHolder();
			convertView = inflater.inflate(R.layout.item_beauty_image, null);
			holder.rowIcon = (ImageView) convertView.findViewById(R.id.row_icon);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.lock_icon);
			holder.video_desc = (TextView) convertView.findViewById(R.id.video_desc);
			convertView.setTag(holder);
		} else {
			holder = (BeautyWorksHolder) convertView.getTag();
		}
		
		final BeautyPicListItem listItem = listItems.get(position);
		
		RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) holder.rowIcon
				.getLayoutParams();
		int item_w = listItem.getWidth();
		int item_h = listItem.getHeight();

		// Height follows the photo's aspect ratio. With Common.WIDTH 1080 and an 800x600 photo,
		// 540 * 600 / 800 gives 405. A width of 0 or less would divide by zero, so a square cell
		// is used instead.
		layoutp.width = Common.WIDTH / 2;
		if (item_w <= 0) {
			layoutp.height = Common.WIDTH / 2;
		}else{
			layoutp.height = Common.WIDTH / 2 * item_h / item_w;
		}
		holder.rowIcon.setLayoutParams(layoutp);
		// The tag records which URL this recycled view is currently bound to.
		holder.rowIcon.setTag(listItem.getPhotoUrl());
		displayImage(listItem.getPhotoUrl(), holder.rowIcon, "image");

		String intro = listItem.getDescribe();
		if (StringUtils.isEmpty(intro)) {
			holder.video_desc.setVisibility(View.GONE);
		} else {
			// Captions over 50 characters keep the first 50 and gain an ellipsis.
			if (intro.length() > 50) {
				intro = intro.substring(0, 50) + "...";
			}
			holder.video_desc.setVisibility(View.VISIBLE);
			holder.video_desc.setText(intro);
		}
		
		holder.rowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pictures open details with dtype 1 and category 1, with the item id as a string
				// and the adapter's uuid rather than a per-item one.
				String nvid = uuid;
				final String did = listItem.getId()+"";
				int dtype = 1;
				int category = 1;
				UIUtils.startVideoDetailsActivity(context,nvid,did,dtype,category);
			}
		});

		return convertView;
	}

	private BeautyPicListItem beautyPicListItem;
	private BeautyWorksHolder holder;

	private class BeautyWorksHolder {

		public ImageView rowIcon;
		public ImageView lockIcon;
		public TextView video_desc;

	}
}
