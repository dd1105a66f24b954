/*
 * Binds a list of video items to square grid cells half the screen width wide. Each cell shows the
 * video cover and a caption cut to 50 characters. Tapping the cover opens the video details screen
 * with the item's getGirlUuid value, id and category. Cells are recycled through a view holder
 * stored in the view's tag. Unlike the picture adapter, every cell is square and has its shade and
 * lock icons hidden.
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
import com.norvifen.mseetv.module.beautyhome.entity.BeautyVideoListItem;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BeautyVideoAdapter extends BAdapter {

	private List<BeautyVideoListItem> listItems = new ArrayList<BeautyVideoListItem>();

	public BeautyVideoAdapter(Context context) {
		super(context);
	}

	public void setList(List<BeautyVideoListItem> listItems) {
		// Stores the caller's list by reference, so addList and clearList act on that same list.
		this.listItems = listItems;
		notifyDataSetChanged();
	}

	public void addList(List<BeautyVideoListItem> listItems) {
		this.listItems.addAll(listItems);
		notifyDataSetChanged();
	}

	public void clearList() {
		// Clears without notifying the view.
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
			holder.rowIcon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			holder.shadeIcon = (ImageView) convertView
					.findViewById(R.id.shade_icon);
			holder.lockIcon = (ImageView) convertView
					.findViewById(R.id.lock_icon);
			holder.video_desc = (TextView) convertView
					.findViewById(R.id.video_desc);
			convertView.setTag(holder);
		} else {
			holder = (BeautyWorksHolder) convertView.getTag();
		}
		
		final BeautyVideoListItem listItem = listItems.get(position);

		RelativeLayout.LayoutParams layoutp;
		// The same LayoutParams object is also handed to shadeIcon, so both icons share one
		// half-width square size; with Common.WIDTH 1080 that is 540 by 540.
		layoutp = (RelativeLayout.LayoutParams) holder.rowIcon.getLayoutParams();
		layoutp.height = Common.WIDTH / 2;
		layoutp.width = Common.WIDTH / 2;
		holder.rowIcon.setLayoutParams(layoutp);
		holder.shadeIcon.setLayoutParams(layoutp);
		holder.rowIcon.setTag(listItem.getVideoCover());
		displayImage(listItem.getVideoCover(), holder.rowIcon, "image");
		// Shade and lock icons are hidden on every bind, so a recycled view never keeps them
		// visible.
		holder.shadeIcon.setVisibility(View.GONE);
		holder.lockIcon.setVisibility(View.GONE);

		String intro = listItem.getIntro();
		if (StringUtils.isEmpty(intro)) {
			holder.video_desc.setVisibility(View.GONE);
		} else {
			// Captions longer than 50 characters keep the first 50 and gain an ellipsis.
			if (intro.length() > 50) {
				intro = intro.substring(0, 50) + "...";
			}
			holder.video_desc.setVisibility(View.VISIBLE);
			holder.video_desc.setText(intro);
		}
		
		holder.rowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nvid = listItem.getGirlUuid();
				final String did = listItem.getId();
				// Videos open details with dtype 2, where pictures use 1.
				int dtype = 2;
				// The category is stored as a string and parsed only on tap; a value that is not a
				// decimal integer makes Integer.parseInt throw NumberFormatException.
				int category = Integer.parseInt(listItem.getCategory());
				UIUtils.startVideoDetailsActivity(context,nvid,did,dtype,category);
			}
		});

		return convertView;
	}

	private BeautyVideoListItem beautyVideoListItem;
	private BeautyWorksHolder holder;

	private class BeautyWorksHolder {

		public ImageView rowIcon;
		public ImageView shadeIcon;
		public ImageView lockIcon;
		public TextView video_desc;

	}
}
