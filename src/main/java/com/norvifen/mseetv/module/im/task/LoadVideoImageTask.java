/*
 * Decodes a chat video's local thumbnail on a worker thread and, when that works, stores it in
 * ImageCache under its path. It then asks the adapter to redraw and never touches an ImageView
 * itself.
 */
package com.norvifen.mseetv.module.im.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.norvifen.mseetv.module.im.chatutils.utils.ImageCache;

import java.io.File;

/**
 * Loads a chat video's local thumbnail off the main thread and caches it; the adapter then redraws,
 * and its cache hit shows the thumbnail and plays the video on click. Params: local thumbnail path,
 * thumbnail url, ImageView, Activity, EMMessage, BaseAdapter.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
	private String thumbnailPath;
	private BaseAdapter adapter;

	@Override
	protected Bitmap doInBackground(Object... params) {
		thumbnailPath = (String) params[0];
		adapter = (BaseAdapter) params[5];
		// A null path or a missing file yields null. onPostExecute then does nothing, so the cache
		// and the list stay as they were.
		if (thumbnailPath != null && new File(thumbnailPath).exists()) {
			return BitmapFactory.decodeFile(thumbnailPath);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			return;
		}
		ImageCache.getInstance().put(thumbnailPath, result);
		// The redraw lets the adapter pick the bitmap up from the cache under the same path.
		adapter.notifyDataSetChanged();
	}
}
