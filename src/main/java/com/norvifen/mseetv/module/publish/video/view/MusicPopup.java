/*
 * Shows the music list in a popup anchored to the bottom of the screen, using MusicAdapter over
 * the caller's list and passing row clicks to the caller's listener. The constructor builds the
 * popup, list and adapter at once, so show, notifyDataSetChanged and dismiss can be called in any
 * order afterward. notifyDataSetChanged must follow any change the caller makes to the shared
 * list.
 */
package com.norvifen.mseetv.module.publish.video.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.publish.video.adapter.MusicAdapter;
import com.yixia.weibo.sdk.model.VideoMusicModel;

import java.util.List;

/***********************************************
 * @描述：音樂選擇界面
 ***********************************************/
public class MusicPopup {

    private Context context;
    private PopupWindow musicPoup;
    private View contentView;
    private ListView musicList;

    private AdapterView.OnItemClickListener onItemClickListener;
    private MusicAdapter musicAdapter;
    private List<VideoMusicModel> localMusics;

    public MusicPopup(Context context, List<VideoMusicModel> localMusics, AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.localMusics = localMusics;
        this.onItemClickListener = listener;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_music, null);
        // The popup is full width and 14/30 of Common.HIGHT tall. Multiplying first keeps integer
        // precision: 1920 gives 1920*14=26880, then /30=896.
        musicPoup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                Common.HIGHT* 14 / 30);
        // With a background set and focus plus outside touches enabled, tapping outside the popup
        // or pressing back closes it.
        musicPoup.setBackgroundDrawable(new BitmapDrawable());
        musicPoup.setFocusable(true);
        musicPoup.setOutsideTouchable(true);
        musicPoup.setAnimationStyle(R.style.pop_anim_style);
        initView();
    }

    public void show(View v) {
        // Showing is skipped only when the constructor was given a null context.
        if (musicPoup != null && context != null) {
            musicPoup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    private void initView() {
        musicList = (ListView) contentView.findViewById(R.id.music_list);
        // Clicked positions count the "none" row that the adapter inserted at index 0.
        musicList.setOnItemClickListener(onItemClickListener);
        musicAdapter = new MusicAdapter(context,localMusics);
        musicList.setAdapter(musicAdapter);
    }

    public void notifyDataSetChanged(){
        if(musicAdapter !=null){
            musicAdapter.notifyDataSetChanged();
        }
    }

    public void dismiss() {
        // Dismissing a popup that is not showing is a no-op.
        if (musicPoup != null && musicPoup.isShowing()) {
            musicPoup.dismiss();
        }
    }

}
