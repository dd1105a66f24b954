/*
 * Plays a chat video in a VideoView with standard media controls, choosing the local file over the
 * remote url.
 */
package com.norvifen.mseetv.module.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.norvifen.mseetv.R;

import java.io.File;

/**
 * Plays a chat video. Extras: localpath, secret, remotepath; the local file is played when it
 * exists, else the remote one.
 */
public class ShowVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_video_activity);
		String path = getIntent().getStringExtra("localpath");
		// A missing or empty local path, or one whose file is gone, falls back to remotepath,
		// which VideoView then plays as a url.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			path = getIntent().getStringExtra("remotepath");
		}
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(path);
		// Playback starts as soon as the screen is created, without waiting for user input.
		videoView.start();
	}
}
