/*
 * Binds a list of match entries to rows of the image_item layout. Each row shows the match photo
 * as a full-width banner and a badge chosen by whether the match has expired. Tapping a row while
 * the network is up opens ActDetailActivity for that match. Callers fill the backing list through
 * setList, addList or clearList, and the list view then calls getCount and getView. getView stores
 * the row's holder in a field that setView reads, so setView is only correct right after getView
 * has set it.
 */
package com.norvifen.mseetv.module.beautydom.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.AnimateFirstDisplayListener;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.act.ui.ActDetailActivity;
import com.norvifen.mseetv.module.beautydom.base.BeautydomBaseHolder;
import com.norvifen.mseetv.module.beautydom.entity.MatchEntity;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛列表区的adapter
 *
 */
public class MatchAdapter extends BaseAdapter {

    /**
     * Used to start ActDetailActivity and to record the analytics event when a row is tapped.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list owned by the adapter; setList and addList copy entries into it, so later
     * changes to the caller's list do not show here.
     */
    private ArrayList<MatchEntity> matchEntities = new ArrayList<MatchEntity>();
    /**
     * Photo URL of the row bound most recently; rewritten on every setView call.
     */
    private String workCover = null;
    /**
     * One options builder shared by all rows; setView sets its loading image and displayer before
     * each build(), so every row gets the same options.
     */
    private DisplayImageOptions.Builder builder;
    /**
     * Holder of the row currently being bound, written by getView and read by setView.
     */
    private BeautydomBaseHolder holder;
    private MatchEntity matchEntity;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MatchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Memory and disk caching let rows scrolled back into view show their image without a new
        // download; RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.cacheOnDisc(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Replaces all entries with a copy of the given list; the caller must call
     * notifyDataSetChanged afterwards for the rows to redraw.
     */
    public void setList(List<MatchEntity> matchEntities) {
        this.matchEntities.clear();
        this.matchEntities.addAll(matchEntities);
    }

    /**
     * Appends a further page after the current entries; like setList, it does not notify the list
     * view.
     */
    public void addList(List<MatchEntity> matchEntities) {
        this.matchEntities.addAll(matchEntities);
    }

    /**
     * 清空列表里面的数据
     */
    public void clearList() {
        matchEntities.clear();
    }

    @Override
    public int getCount() {
        return matchEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return matchEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the slot, not the match, across
        // setList or addList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up only for a new row; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            holder = new BeautydomBaseHolder();
            convertView = inflater.inflate(R.layout.image_item, null);
            holder.rowIcon = (ImageView) convertView.findViewById(R.id.row_icon);
            holder.beautyIcon = (ImageView) convertView.findViewById(R.id.beauty_icon);
            holder.beautyName = (TextView) convertView.findViewById(R.id.beauty_name);
            holder.pbLoad = (ProgressBar) convertView.findViewById(R.id.pb_load);
            holder.playBtn = (ImageView) convertView.findViewById(R.id.play_btn);
            holder.backLayout = (RelativeLayout) convertView.findViewById(R.id.back_layout);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.linearLayout1);
            holder.activitiesIcon = (ImageView) convertView.findViewById(R.id.activities_icon);
            // The badge and progress bar start hidden; setView makes the badge visible on every
            // bind.
            holder.activitiesIcon.setVisibility(View.GONE);
            holder.pbLoad.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (BeautydomBaseHolder) convertView.getTag();
        }

        // The holder field must already be assigned above, because setView reads it instead of
        // taking it as a parameter.
        matchEntity = matchEntities.get(position);
        setView(matchEntity);

        return convertView;
    }

    /**
     * 设置view
     */
    private void setView(final MatchEntity matchEntity) {
        RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) holder.rowIcon.getLayoutParams();
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) holder.backLayout.getLayoutParams();

        //活动图标
        holder.activitiesIcon.setBackgroundResource(matchEntity.isMatchIsexpire() ? R.drawable.activities_icon1 : R.drawable.activities_icon2);
        // Expired matches get activities_icon1 and the others activities_icon2.
        holder.activitiesIcon.setVisibility(View.VISIBLE);
        holder.backLayout.setVisibility(View.GONE);
        workCover = matchEntity.getMatchPhotoUrl();
        // Banner height scales with screen height at 177/1280. For example, with Common.HIGHT at
        // 1920, 1920 * 177 = 339840, and 339840 / 1280 = 265 after integer truncation. Multiplying
        // first keeps that precision.
        layoutp.height = Common.HIGHT * 177 / 1280;
        layoutp.width = Common.WIDTH;
        holder.beautyIcon.setVisibility(View.GONE);
        holder.relativeLayout.setVisibility(View.GONE);
        // Set on the shared builder before build() so this request gets the banner placeholder and
        // a radius-0 rounded displayer, which means square corners.
        builder.showImageOnLoading(R.drawable.banner_default);
        builder.displayer(new RoundedBitmapDisplayer(0));
        ImageLoader.getInstance().displayImage(workCover, holder.rowIcon, builder.build(), animateFirstListener);
        // Clearing the name stops a recycled row from showing leftover text.
        holder.beautyName.setText("");
        holder.rowIcon.setLayoutParams(layoutp);
        holder.backLayout.setLayoutParams(backParams);

        // A new listener is attached on every bind and captures this row's entity, so a recycled
        // row opens the match it now shows.
        holder.rowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown; no analytics event is sent and no
                // activity is started.
                if (!Utils.isNetworkConnected()) {
                    Utils.Toast("网络好像有问题哦，请重试！");
                } else {
                    MobclickAgent.onEvent(context, "beauty_circle_click_activity_item");
                    Intent actIntent = new Intent();
                    actIntent.setClass(context, ActDetailActivity.class);
                    // Appending "" makes the matchId extra a String, whatever type getMatchId
                    // returns.
                    actIntent.putExtra("matchId", matchEntity.getMatchId() + "");
                    actIntent.putExtra("matchName", matchEntity.getMatchName());
                    actIntent.putExtra("imageUrl", matchEntity.getMatchPhotoUrl());
                    actIntent.putExtra("outUrl", matchEntity.getOutUrl());
                    context.startActivity(actIntent);
                }
            }
        });
    }
}
