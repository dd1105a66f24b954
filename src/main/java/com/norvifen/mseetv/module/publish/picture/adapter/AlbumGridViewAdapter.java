/*
 * Builds the cells of a photo-picker grid from a list of PhotoItem objects. The item whose ID is
 * Integer.MIN_VALUE becomes a camera tile, and every other item shows its bitmap with a selection
 * marker. The adapter casts its Context to PhotoChooseActivity and reads genShootPath, picType and
 * the static selection list from it. Marker taps go to the CallBack set by setCallBack. Thumbnail
 * taps open PhotoPreviewActivity, and the camera tile starts an image capture.
 */
package com.norvifen.mseetv.module.publish.picture.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautyhome.interfaces.CallBack;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoItem;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoChooseActivity;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until setDataList runs. setDataList stores the caller's list
	 * itself, not a copy.
	 */
	private List<PhotoItem> dataList = new ArrayList<PhotoItem>();
	public List<PhotoItem> getDataList() {
		return dataList;
	}

	public void setDataList(List<PhotoItem> dataList) {
		this.dataList = dataList;
	}

	public AlbumGridViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// Every item reports ID 0, so cells are identified only by position, which is what the
		// preview screen receives.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final PhotoItem photoItem;
		ViewHolder viewHolder = null;
		// A recycled cell keeps its ViewHolder in the tag, so findViewById runs only when a new
		// cell is inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.photoselect_album_detail_item, parent, false);
			viewHolder.album_item_thumbnail = (ImageView) convertView
					.findViewById(R.id.album_item_thumbnail);
			viewHolder.album_item_selected = (ImageView) convertView
					.findViewById(R.id.album_item_selected);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		photoItem = dataList.get(position);

		// 缩放ImageView
		ViewGroup.LayoutParams thumbnail_layoutParams = viewHolder.album_item_thumbnail
				.getLayoutParams();
		// Set on every bind. For example, with Common.WIDTH at 1080 each thumbnail is 270 px tall.
		thumbnail_layoutParams.height = Common.WIDTH / 4;
		viewHolder.album_item_thumbnail.setLayoutParams(thumbnail_layoutParams);

		// The item with this ID is the camera entry
		if (photoItem.getPhotoID() == Integer.MIN_VALUE) {
			// The bitmap is cleared because a recycled cell may still show an earlier photo over
			// the camera icon background.
			viewHolder.album_item_thumbnail.setImageBitmap(null);
			viewHolder.album_item_thumbnail
					.setBackgroundResource(R.drawable.phchs_icon_ps);
			viewHolder.album_item_thumbnail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Capture is refused once the static selection list holds PHTOTO_TOTAL items,
					// and the toast says only nine pictures can be posted at once.
					if (PhotoChooseActivity.getPhotoItemsSelected().size() >= PhotoChooseActivity.PHTOTO_TOTAL) {
						Toast.makeText(mContext, "一次只能发布九张图片。", Toast.LENGTH_SHORT).show();
					} else {
						Intent intentShoot = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// When no app can handle the capture intent, resolveActivity returns null
						// and the tap does nothing.
						if (intentShoot.resolveActivity(mContext.getPackageManager()) != null) {
							// Creates a MediaStore row for the path from genShootPath, and the
							// camera writes into that Uri through EXTRA_OUTPUT. Request code 2
							// marks this result for the host activity.
							ContentValues values = new ContentValues(2);
							values.put(MediaStore.Images.Media.DATA,
									((PhotoChooseActivity) mContext).genShootPath());
							values.put("mime_type", "image/jpeg");
							Uri mPhotoUri = mContext.getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							intentShoot.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
							((Activity) mContext).startActivityForResult(intentShoot, 2);
						}
					}
				}
			});
			viewHolder.album_item_selected.setVisibility(View.GONE);
		} else {
			// The marker is shown again because a recycled cell may have been the camera tile,
			// which hid it.
			viewHolder.album_item_selected.setVisibility(View.VISIBLE);
			viewHolder.album_item_thumbnail
					.setBackgroundResource(R.drawable.list_image_default);
			viewHolder.album_item_thumbnail
					.setImageBitmap(photoItem.getBitmap());

			// The marker image mirrors isSelect. The callback receives that value as it is when
			// the marker is tapped.
			if (photoItem.isSelect()) {
				viewHolder.album_item_selected
						.setBackgroundResource(R.drawable.phchs_icon_selected1);

			} else {
				viewHolder.album_item_selected
						.setBackgroundResource(R.drawable.phchs_icon_selected0);

			}

			viewHolder.album_item_selected
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (callBack != null)
								callBack.callBack(photoItem.isSelect(),
										photoItem, v);
						}
					});

			viewHolder.album_item_thumbnail
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									PhotoPreviewActivity.class);
							intent.putExtra("tag", "select");
							intent.putExtra("position", position);
							intent.putExtra("picType",
									((PhotoChooseActivity) mContext).picType);

							// picType 0 gives request code 0 and any other value gives 3, so the
							// host can tell preview results apart by type.
							int requestCode = 0;
							if (((PhotoChooseActivity) mContext).picType == 0) {
								requestCode = 0;
							} else {
								requestCode = 3;
							}
							((Activity) mContext).startActivityForResult(intent,
									requestCode);

						}
					});

		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView album_item_thumbnail, album_item_selected;
	}

	/**
	 * Optional. While it is null, marker taps are ignored.
	 */
	private CallBack callBack;

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

}
