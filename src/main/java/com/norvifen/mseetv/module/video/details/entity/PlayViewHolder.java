/*
 * Caches the child views of one inflated video item so they are looked up once instead of on every
 * use. Each field is public and is assigned only in the constructor.
 */
package com.norvifen.mseetv.module.video.details.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.video.details.view.VideoView;

public class PlayViewHolder {

	public ImageView videoBack;
	public VideoView videoView;
	public RelativeLayout onlineProgressBar;
	public ImageView videoManual;
	public ProgressBar videoSbProgress;
	public LinearLayout videoRetry;
	public View viewLayout;

	/**
	 * Every id must exist in convertView: findViewById returns null for a missing id, and a cast
	 * throws ClassCastException if the view found has a different type.
	 */
	public PlayViewHolder(View convertView) {
		// Kept as a plain View, so this lookup needs no cast.
		viewLayout = convertView.findViewById(R.id.video_layout);
		videoBack = (ImageView) convertView.findViewById(R.id.video_back);
		videoManual = (ImageView) convertView.findViewById(R.id.video_manual);
		videoView = (VideoView) convertView.findViewById(R.id.video_play);
		onlineProgressBar = (RelativeLayout) convertView
				.findViewById(R.id.online_loading);
		videoRetry = (LinearLayout) convertView.findViewById(R.id.video_retry);
		videoSbProgress = (ProgressBar) convertView
				.findViewById(R.id.video_sbProgress);
	}
}
