/*
 * Backs a grid of group chat cards, where each row shows a group's big header image, its name and,
 * for the first twelve positions, a status icon with a running frame animation. Tapping a card
 * does not navigate by itself. It posts a GO_GROUP_CHAT message carrying the group entity to the
 * Handler passed to setHandler, which must be set before any tap. Data is replaced, appended or
 * cleared through setList, addList and clearList without notifying the view, and getView stores
 * the current holder in a field that setView reads straight after.
 */
package com.norvifen.mseetv.module.beautydom.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautydom.base.BeautydomBaseHolder;
import com.norvifen.mseetv.module.beautydom.entity.GroupChatEntity;
import com.norvifen.mseetv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GroupChatAdapter extends BAdapter {

    private ArrayList<GroupChatEntity> groupChatEntities = new ArrayList<GroupChatEntity>();
    private BeautydomBaseHolder holder;
    private GroupChatEntity groupChatEntity;
    private String workCover = null;
    /**
     * Receives the GO_GROUP_CHAT messages; it stays null until setHandler is called.
     */
    private Handler handler;

    /**
     * Goes into msg.what, which is how the receiving handler tells these taps apart from its other
     * messages.
     */
    public static final int GO_GROUP_CHAT = 10011;

    public GroupChatAdapter(Context context) {
        super(context);
    }

    public void setHandler(Context context,Handler handler){
        this.handler = handler;
    }

    public void setList(List<GroupChatEntity> groupChatEntities){
        this.groupChatEntities.clear();
        this.groupChatEntities.addAll(groupChatEntities);
    }

    public void addList(List<GroupChatEntity> groupChatEntities){
        this.groupChatEntities.addAll(groupChatEntities);
    }

    public void clearList(){
        groupChatEntities.clear();
    }

    @Override
    public int getCount() {
        return groupChatEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return groupChatEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new BeautydomBaseHolder();
            view = inflater.inflate(R.layout.image_item, null);
            holder.rowIcon = (ImageView) view.findViewById(R.id.row_icon);
            holder.beautyIcon = (ImageView) view.findViewById(R.id.beauty_icon);
            holder.beautyName = (TextView) view.findViewById(R.id.beauty_name);

            holder.pbLoad = (ProgressBar) view.findViewById(R.id.pb_load);
            holder.playBtn = (ImageView) view.findViewById(R.id.play_btn);
            holder.backLayout = (RelativeLayout) view.findViewById(R.id.back_layout);
            // The status icon and animation view are looked up here in addition to the common card
            // views, because this adapter toggles them per position.
            holder.groupStatus = (ImageView) view.findViewById(R.id.group_status);
            holder.chatAnim = (ImageView) view.findViewById(R.id.group_chat_anim);

            holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.linearLayout1);
            holder.activitiesIcon = (ImageView) view.findViewById(R.id.activities_icon);
            holder.activitiesIcon.setVisibility(View.GONE);
            holder.pbLoad.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (BeautydomBaseHolder) view.getTag();
        }
        groupChatEntity = groupChatEntities.get(position);
        setView(groupChatEntity,position);
        return view;
    }

    private void setView(final GroupChatEntity groupChatEntity,int position){
        RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) holder.rowIcon
                .getLayoutParams();
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) holder.backLayout.getLayoutParams();

        workCover = groupChatEntity.getHeaderBig();

        // Cell sides scale from a 720x1280 layout: 234 px each on a 720x1280 screen and 351 each
        // on 1080x1920, and the back layout is given the same size.
        layoutp.height = Common.HIGHT*234/1280;
        layoutp.width = Common.WIDTH * 234 / 720;
        backParams.height = layoutp.height;
        backParams.width = layoutp.width;
        holder.beautyIcon.setVisibility(View.GONE);
        displayImage(workCover, holder.rowIcon, "image");

        holder.beautyName.setText(groupChatEntity.getGroupName());

        holder.rowIcon.setLayoutParams(layoutp);
        holder.backLayout.setLayoutParams(backParams);

        // Only positions 0 through 11 get the status marker and animation; the else branch hides
        // them again because a recycled row may have shown them for an earlier position.
        if (0 <= position && position <= 11){
            holder.groupStatus.setVisibility(View.VISIBLE);
            holder.chatAnim.setVisibility(View.VISIBLE);
            holder.chatAnim.setImageResource(R.anim.group_chat_item_anim);
            // The drawable is fetched after the resource is set and then started, since an
            // AnimationDrawable stays on its first frame until start() is called.
            AnimationDrawable ad = (AnimationDrawable) holder.chatAnim.getDrawable();
            ad.start();

        }else {
            holder.groupStatus.setVisibility(View.GONE);
            holder.chatAnim.setVisibility(View.GONE);
        }

        holder.rowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkConnected()){
                    Utils.Toast("网络好像有问题哦，请重试！");
                }else {
                    // obtainMessage takes a pooled Message already aimed at this handler; obj is
                    // the entity captured for this row, so the receiver gets the tapped group even
                    // after other rows have been bound.
                    Message msg = handler.obtainMessage();
                    msg.what = GO_GROUP_CHAT;
                    msg.obj = groupChatEntity;
                    handler.sendMessage(msg);
                }
            }
        });

    }
}
