/*
 * Caches one level row's icon, name and number views for reuse.
 */
package com.norvifen.mseetv.module.user.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WealthLevelHolder {

	public ImageView lvlIcon;
	public TextView lvlName;
	public TextView lvlNum;
}
