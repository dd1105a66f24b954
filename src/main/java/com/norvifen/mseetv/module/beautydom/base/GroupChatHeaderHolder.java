/*
 * Keeps a group chat header's layout, icon, animation image and name text behind getters and
 * setters with no checks, so each getter returns null until its setter has run.
 */
package com.norvifen.mseetv.module.beautydom.base;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.view.MyImageView;

public class GroupChatHeaderHolder {
	private RelativeLayout layout;
	/**
	 * Typed as the project's MyImageView, not ImageView, so setRowIcon accepts only that view
	 * type.
	 */
	private MyImageView rowIcon;
	private ImageView anim;
	private TextView beautyName;

	public RelativeLayout getLayout() {
		return layout;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}

	public MyImageView getRowIcon() {
		return rowIcon;
	}

	public void setRowIcon(MyImageView rowIcon) {
		this.rowIcon = rowIcon;
	}

	public ImageView getAnim() {
		return anim;
	}

	public void setAnim(ImageView anim) {
		this.anim = anim;
	}

	public TextView getBeautyName() {
		return beautyName;
	}

	public void setBeautyName(TextView beautyName) {
		this.beautyName = beautyName;
	}
}
