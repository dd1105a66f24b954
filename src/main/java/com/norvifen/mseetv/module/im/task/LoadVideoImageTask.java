package com.norvifen.mseetv.module.im.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.norvifen.mseetv.module.im.chatutils.utils.ImageCache;
import com.norvifen.mseetv.module.im.ui.ShowVideoActivity;

import java.io.File;

/**
 * Loads a chat video's local thumbnail off the main thread, caches it, shows it and plays the
 * video on click. Params: local thumbnail path, thumbnail url, ImageView, Activity, EMMessage,
 * BaseAdapter.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView iv;
	private String thumbnailPath;
	private Activity activity;
	private EMMessage message;

	@Override
	protected Bitmap doInBackground(Object... params) {
		thumbnailPath = (String) params[0];
		iv = (ImageView) params[2];
		activity = (Activity) params[3];
		message = (EMMessage) params[4];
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
		iv.setImageBitmap(result);
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
				Intent intent = new Intent(activity, ShowVideoActivity.class);
				intent.putExtra("localpath", videoBody.getLocalUrl());
				intent.putExtra("secret", videoBody.getSecret());
				intent.putExtra("remotepath", videoBody.getRemoteUrl());
				if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
						&& message.getChatType() == EMMessage.ChatType.Chat) {
					message.isAcked = true;
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				activity.startActivity(intent);
			}
		});
	}
}
