/*
 * Decodes a chat picture for an ImageView on a worker thread. Back on the main thread it shows the
 * picture, stores it in ImageCache and makes the view open ShowBigImage. doInBackground copies its
 * arguments into fields, which onPostExecute and the click listener read later. AsyncTask runs the
 * background step before the post step, so those fields are set by then.
 */
package com.norvifen.mseetv.module.im.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.norvifen.mseetv.module.im.chatutils.utils.ImageCache;
import com.norvifen.mseetv.module.im.ui.ShowBigImage;

import java.io.File;

/**
 * Loads a chat image's thumbnail off the main thread (the full-size file of a sent image when no
 * thumbnail exists), caches it, shows it and opens the big image on click.
 * Params: thumbnail path, local full-size path, remote url, ChatType, ImageView, Activity, EMMessage.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView iv;
	private String thumbnailPath;
	private String localFullSizePath;
	private String remotePath;
	private Activity activity;
	private EMMessage message;

	@Override
	protected Bitmap doInBackground(Object... args) {
		// Arguments are read by fixed index, so callers must pass them in the documented order.
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		// The thumbnail wins. The full-size file is tried only for a message this user sent, and
		// only when its path is given and the file exists.
		if (new File(thumbnailPath).exists()) {
			return BitmapFactory.decodeFile(thumbnailPath);
		}
		if (message.direct == EMMessage.Direct.SEND && localFullSizePath != null
				&& new File(localFullSizePath).exists()) {
			return BitmapFactory.decodeFile(localFullSizePath);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		// Null means neither file was there, so the view keeps what it showed and gets no click
		// listener.
		if (image == null) {
			return;
		}
		iv.setImageBitmap(image);
		// The key is always the thumbnail path, even when the bitmap came from the full-size file.
		ImageCache.getInstance().put(thumbnailPath, image);
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowBigImage.class);
				File file = localFullSizePath != null ? new File(localFullSizePath) : null;
				// With no local full-size file, the viewer gets the remote url and the body's
				// secret instead.
				if (file != null && file.exists()) {
					intent.putExtra("uri", Uri.fromFile(file));
				} else {
					intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
					intent.putExtra("remotepath", remotePath);
				}
				// A read receipt goes out only once per received single-chat message. If it
				// throws, isAcked stays false and the next tap tries again. The viewer opens
				// either way.
				if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
						&& message.getChatType() == EMMessage.ChatType.Chat) {
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
						message.isAcked = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				activity.startActivity(intent);
			}
		});
	}
}
