/*
 * Holds the icon, level badge, name, level text and follow button views of one result row.
 */
package com.norvifen.mseetv.module.search.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SearchHolder{

    public ImageView userIcon;
    public ImageView userLvlIcon;
    public TextView userName;
    public TextView userLvl;
    public TextView attentionBtn;

}
