package com.norvifen.mseetv.module.beautyheart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.module.video.details.entity.Present;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders gifts as a grid or list of cells with a picture, name and price label, and outlines the
 * one whose id matches selectedId. The caller sets the gifts with updateData and the selection
 * with setSelectedId. This adapter has no click handling or Handler; it only reflects the state it
 * is given.
 */
public class PresentAdapter extends BAdapter {

	private List<Present> data = new ArrayList<Present>();
	/**
	 * The gift id drawn as selected. Null or empty means nothing is highlighted.
	 */
	private String selectedId;

	/**
	 * Does not refresh the view, so the caller must trigger a redraw (for example through
	 * updateData) for the new highlight to appear.
	 */
	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}

	public PresentAdapter(Context context) {
		super(context);
		setNeedFadeIn(false);
	}

	public void updateData(List<Present> presentList) {
		this.data = presentList;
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

			convertView = inflater.inflate(R.layout.choose_present_item, null);

			holder.pic = (ImageView) convertView.findViewById(R.id.present_image);
			holder.name = (TextView) convertView.findViewById(R.id.present_name);
			holder.price = (TextView) convertView.findViewById(R.id.present_price);

			holder.imageBg = (LinearLayout) convertView.findViewById(R.id.image_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Present p = data.get(position);

		displayImage(p.getGiftPhotoUrl(), holder.pic, "image");

		holder.name.setText(p.getGiftName());
		// The gift with id "17" shows a fixed label in place of its price. Every other gift shows
		// its price followed by a currency suffix.
		if ("17".equals(p.getGiftId())) {
			holder.price.setText("免费");
		} else {
			holder.price.setText(p.getGiftPrice() + "金币");
		}

		// The selected background applies only when selectedId is non-empty and equals this gift's
		// id. For example, with selectedId "5", only the gift with id "5" is highlighted. This
		// must be reset on every bind because rows are recycled.
		if (TextUtils.isEmpty(selectedId) || !selectedId.equals(p.getGiftId())) {
			holder.imageBg.setBackgroundResource(R.drawable.present_unselected_bg);
		} else {
			holder.imageBg.setBackgroundResource(R.drawable.present_selected_bg);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView pic;
		TextView name;
		TextView price;
		LinearLayout imageBg;
	}

}
