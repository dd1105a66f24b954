/*
 * Row views of ActDetailListAdapter, found once per inflated row and kept as its tag so rebinding
 * skips findViewById.
 */
package com.norvifen.mseetv.module.act.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.view.CircularImage;

class ActDetailListHolder {
	public RelativeLayout layout;
	public CircularImage userIcon;
	public TextView userName;
	public TextView ranking;
	public TextView theVote;
	public ImageView competitionPic;

}
