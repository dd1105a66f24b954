/*
 * Fills a grid with gift (Present) cells from item_present and recycles cells through a tag-stored
 * ViewHolder. updatePresentData swaps the list and refreshes, and a null list counts as empty.
 * Each cell loads the gift photo with one shared option set, then sets the price and count by gift
 * type. Type 0 shows a coin price, except gift id "17", which shows a capped count taken from its
 * price field plus the label "免费". Type 1 restyles the name and price with margins, colors and a
 * background. Type 2 shows both a count and the special sign.
 */
package com.norvifen.mseetv.module.video.details.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.video.details.entity.Present;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 礼物GridView适配器
 */
public class PresentGridAdapter extends FatherAdapter {

	private List<Present> presentList;
	/**
	 * These options use the default image while loading, for an empty URI and on failure. They
	 * also cache in memory and on disk, respect EXIF orientation, downsample by powers of two, and
	 * decode to RGB_565 at 2 bytes per pixel. resetViewBeforeLoading clears a recycled ImageView
	 * so the previous gift's picture is not shown while the new one loads.
	 */
	private DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.list_image_default)
			.showImageForEmptyUri(R.drawable.list_image_default)
			.showImageOnFail(R.drawable.list_image_default).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(
					true).build();

	public PresentGridAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the list and calls notifyDataSetChanged so the grid rebinds every visible cell.
	 */
	public void updatePresentData(List<Present> presentList) {
		this.presentList = presentList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return presentList == null ? 0 : presentList.size();
	}

	@Override
	public Object getItem(int position) {
		return presentList == null ? null : presentList.get(position);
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
			convertView = inflater.inflate(R.layout.item_present, null);
			holder.presentImage = (ImageView) convertView
					.findViewById(R.id.present_image);

			holder.presentName = (TextView) convertView
					.findViewById(R.id.present_name);

			holder.presentPrice = (TextView) convertView
					.findViewById(R.id.present_price);

			holder.presentNum = (TextView) convertView
					.findViewById(R.id.present_num);
			holder.specialSign = (ImageView) convertView
					.findViewById(R.id.present_special_time_only);
			holder.nameLayout = (LinearLayout) convertView
					.findViewById(R.id.name_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Present present = presentList.get(position);
		// Tags the ImageView with the URL it is about to load.
		holder.presentImage.setTag(present.getGiftPhotoUrl());

		imageloader.displayImage(present.getGiftPhotoUrl(),
				holder.presentImage, option);
		holder.presentName.setText(present.getGiftName());
		// Both optional views are hidden first, so a recycled cell starts without a count or sign.
		// Only gift "17" of type 0 and type 2 make them visible again.
		holder.specialSign.setVisibility(View.GONE);
		holder.presentNum.setVisibility(View.GONE);
		if (present.getType() == 0) {
			// Gift "17" reads its price string as a count. "150" shows "99+", "42" shows "42", and
			// a negative value leaves the earlier text. A non-numeric string makes Integer.valueOf
			// throw NumberFormatException.
			if ("17".equals(present.getGiftId())) {
				holder.presentNum.setVisibility(View.VISIBLE);
				String number = present.getGiftPrice();
				Integer integer = Integer.valueOf(number);
				if (integer > 99) {
					holder.presentNum.setText("99+");
				} else if (integer >= 0) {
					holder.presentNum.setText(number);
				}
				holder.presentPrice.setText("免费");
			} else {
				// Every other type 0 gift shows its price followed by the coin suffix "金币".
				holder.presentPrice.setText(present.getGiftPrice() + "金币");
			}
		} else if (present.getType() == 1) {
			((LinearLayout.LayoutParams) holder.nameLayout.getLayoutParams()).topMargin = DeviceUtils.dipToPX(context, 10.0F);
			((LinearLayout.LayoutParams) holder.presentPrice.getLayoutParams()).topMargin = DeviceUtils.dipToPX(context, 5.0F);
			// After the margin changes above (10dp above the name block and 5dp above the price,
			// converted to pixels for this device), type 1 cells get an xq_text_color1 name and
			// white price text on present_tv_bg.
			holder.presentName.setTextColor(context.getResources().getColor(R.color.xq_text_color1));
			holder.presentPrice.setTextColor(context.getResources().getColor(R.color.white));
			holder.presentPrice.setBackgroundResource(R.drawable.present_tv_bg);
			holder.presentPrice.setText(present.getGiftPrice() + "金币");
		} else if (present.getType() == 2) {
			// Type 2 cells show both the count and the special sign.
			holder.presentNum.setVisibility(View.VISIBLE);
			holder.specialSign.setVisibility(View.VISIBLE);
			// Concatenating "" produces text. If getGiftNum returns an int, passing it directly
			// would call setText(int), which reads the value as a string resource id.
			holder.presentNum.setText(present.getGiftNum() + "");
			holder.presentPrice.setText(present.getGiftPrice() + "金币");
		}
		return convertView;
	}

	/**
	 * Holds one cell's child views. nameLayout is kept so its layout params can be changed for
	 * type 1.
	 */
	class ViewHolder {
		ImageView presentImage;
		TextView presentName;
		TextView presentPrice;
		TextView presentNum;
		ImageView specialSign;
		LinearLayout nameLayout ;
	}
}
