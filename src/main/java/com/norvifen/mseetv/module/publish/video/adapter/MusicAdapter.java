/*
 * Lists background music choices as ListView rows, after inserting a blank "none" entry at the
 * head of the caller's list. getView reuses rows through a holder stored as the view tag. Each row
 * shows either an icon for that entry or a two-digit number, plus the Chinese effect name and
 * category. Because the list object is shared, positions the list view reports index the caller's
 * list directly.
 */
package com.norvifen.mseetv.module.publish.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.yixia.weibo.sdk.model.VideoMusicModel;

import java.util.List;

public class MusicAdapter extends BAdapter {

    /**
     * This is the same list object the caller passed in, so the entry inserted at index 0 is
     * visible to the caller too.
     */
    private List<VideoMusicModel> localMusics;
    private MusicHolder holder;

    public MusicAdapter(Context context, List<VideoMusicModel> localMusics) {
        super(context);
        this.localMusics = localMusics;
        //新增一个"无"的选项为第一个
        VideoMusicModel temp = new VideoMusicModel();
        temp.effectName = "";
        temp.effectPath = "";
        temp.effectNameChinese = "无";
        temp.themeUrl = "";
        temp.category = "";
        temp.musicPath = "";
        temp.musicName = "";
        temp.musicTitle = "";
        // getView checks for index -1 to draw this row with the icon instead of a number.
        temp.index = -1;
        temp.setLocal(true);
        // Inserting shifts every real track down by one. Building a second adapter over the same
        // list inserts another such entry.
        localMusics.add(0,temp);
    }

    @Override
    public int getCount() {
        return localMusics.size();
    }

    @Override
    public Object getItem(int arg0) {
        return localMusics.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new MusicHolder();
            convertView = inflater.inflate(R.layout.item_musiclist, null);
            holder.music_item_order_tv = (TextView) convertView.findViewById(R.id.music_item_order_tv);
            holder.music_item_name_tv = (TextView) convertView.findViewById(R.id.music_item_name_tv);
            holder.music_item_type_tv = (TextView) convertView.findViewById(R.id.music_item_type_tv);
            convertView.setTag(holder);
        } else {
            holder = (MusicHolder) convertView.getTag();
        }
        // Positions below 10 get a leading zero: position 3 shows "03", position 12 shows "12".
        // Position 0 holds the "none" entry, so real tracks start at "01".
        String position_s = ""+position;
        if(position < 10){
            position_s = "0"+position;
        }
        final VideoMusicModel item = localMusics.get(position);
        if(item.index==-1){
            holder.music_item_order_tv.setBackgroundResource(R.drawable.phchs_icon_selected1);
            holder.music_item_order_tv.setText("");
        }else {
            // The background is cleared because a reused row may still carry the icon from the
            // "none" row.
            holder.music_item_order_tv.setBackgroundResource(0);
            holder.music_item_order_tv.setText(position_s);
        }
        holder.music_item_name_tv.setText(item.effectNameChinese);
        holder.music_item_type_tv.setText(item.category);
        return convertView;
    }

    private class MusicHolder {
        public TextView music_item_order_tv;
        public TextView music_item_name_tv;
        public TextView music_item_type_tv;
    }

}
