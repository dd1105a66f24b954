/*
 * Lists every video in the device's external media store and shows each one in a grid with a micro
 * thumbnail and its duration; a tap hands the chosen file back to the hosting activity.
 * onCreateView runs the whole path. One query fills two parallel lists, the adapter reads them by
 * position, and the click listener reads the same position from both.
 */
package com.norvifen.mseetv.module.im.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.norvifen.mseetv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos on the device in a grid (ImageGridActivity). A tap answers RESULT_OK with "path" and
 * "dur" (milliseconds).
 */
public class ImageGridFragment extends Fragment {

	/**
	 * Holds {media id, duration in ms} for each video. Index i here always matches index i in
	 * paths, since both lists are appended in the same loop step.
	 */
	private List<long[]> videos = new ArrayList<long[]>(); // {id, duration}
	private List<String> paths = new ArrayList<String>();

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.image_grid_fragment, container, false);
		// The column indexes read below follow this projection's order: 0 is _ID, 1 is DATA and 2
		// is DURATION. The query runs synchronously on the main thread while the view is built.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DURATION }, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		// A null cursor leaves both lists empty, so the grid shows nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				videos.add(new long[] { cursor.getLong(0), cursor.getLong(2) });
				paths.add(cursor.getString(1));
			}
			cursor.close();
		}
		GridView grid = (GridView) root.findViewById(R.id.image_grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return videos.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.image_grid_item, parent, false);
				}
				// The thumbnail is fetched synchronously by media id on every bind, recycled views
				// included. The duration goes from ms to whole seconds, so 65400 ms becomes 65.
				long[] video = videos.get(position);
				((ImageView) convertView.findViewById(R.id.grid_thumb)).setImageBitmap(
						MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(), video[0],
								MediaStore.Video.Thumbnails.MICRO_KIND, null));
				((TextView) convertView.findViewById(R.id.grid_duration)).setText(
						DateUtils.toTimeBySecond((int) (video[1] / 1000)));
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("path", paths.get(position));
				// "dur" is the duration in milliseconds narrowed to int, so a 90-second clip gives
				// 90000. "path" is the DATA column of the same row.
				data.putExtra("dur", (int) videos.get(position)[1]);
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		});
		return root;
	}
}
