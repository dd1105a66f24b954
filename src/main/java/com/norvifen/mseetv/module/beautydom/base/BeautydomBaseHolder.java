/*
 * Plain holder for one list row's image, text, layout and progress-bar views, reached through
 * public fields; it has no logic and every field starts null.
 */
package com.norvifen.mseetv.module.beautydom.base;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BeautydomBaseHolder {
	public ImageView beautyIcon;
	public TextView beautyName;
	public RelativeLayout relativeLayout;
	public ImageView groupStatus;
	public RelativeLayout backLayout;
	public ProgressBar pbLoad;
	public ImageView playBtn;
	public ImageView chatAnim;
	public ImageView rowIcon;
	public ImageView activitiesIcon;
}
