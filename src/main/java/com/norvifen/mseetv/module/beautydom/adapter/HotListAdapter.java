/*
 * Backs a feed of works in half-screen-wide cells, where each row shows a cover, the author's
 * avatar and name, and an intro trimmed to fifty characters. Pictures get their height from their
 * own aspect ratio, while every other work type gets a square cell. Tapping the cover opens the
 * work's detail page and tapping the name area opens the author's page, and both need a network
 * connection. Rows reuse a private holder kept in the view tag, and getView leaves it in a field
 * that setView reads straight after.
 */
package com.norvifen.mseetv.module.beautydom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautydom.entity.HotListItemEntity;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HotListAdapter extends BAdapter {

    /**
     * setList replaces, addList appends and clearList empties this list; none of them notifies the
     * view.
     */
    private ArrayList<HotListItemEntity> hotListItems = new ArrayList<HotListItemEntity>();
    /**
     * Holder for the row being bound; getView sets it and setView reads it.
     */
    private BeautyWorksHolder holder;
    private HotListItemEntity hotListItem;
    private String workCover = null;

    public HotListAdapter(Context context) {
        super(context);
    }

    public void setList(List<HotListItemEntity> hotListItems){
        this.hotListItems.clear();
        this.hotListItems.addAll(hotListItems);
    }

    public void addList(List<HotListItemEntity> hotListItems){
        this.hotListItems.addAll(hotListItems);
    }

    public void clearList(){
        hotListItems.clear();
    }

    @Override
    public int getCount() {
        return hotListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return hotListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new BeautyWorksHolder();
            view = inflater.inflate(R.layout.item_video_pic, null);
            holder.video_name_rl = (RelativeLayout) view.findViewById(R.id.video_name_rl);
            holder.row_icon = (ImageView) view.findViewById(R.id.row_icon);
            holder.beauty_icon = (ImageView) view.findViewById(R.id.beauty_icon);
            holder.video_line = (ImageView) view.findViewById(R.id.video_line);
            holder.beauty_name = (TextView) view.findViewById(R.id.beauty_name);
            holder.video_desc = (TextView) view.findViewById(R.id.video_desc);
            holder.video_name_rl = (RelativeLayout) view.findViewById(R.id.video_name_rl);

            view.setTag(holder);
        } else {
            holder = (BeautyWorksHolder) view.getTag();
        }
        hotListItem = hotListItems.get(position);
        setView(hotListItem);
        return view;
    }

    private void setView(final HotListItemEntity hotListItem){
        RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) holder.row_icon
                .getLayoutParams();

        // work type 1 is a picture, sized by its own aspect ratio
        if (hotListItem.getWorkType() == 1){

            workCover = hotListItem.getPhotoShowSmall();

            layoutp.width = Common.WIDTH/2;
            // Height is computed left to right in integers, so on a 720 px screen a 600x900
            // picture gives 360*900/600 = 540; a width of 0 or less falls back to a square so
            // nothing is divided by zero.
            int workWidth = hotListItem.getWorkWidth();
            if (workWidth <=0)
                layoutp.height = Common.WIDTH /2;
            else
            layoutp.height = Common.WIDTH /2 * hotListItem.getWorkHeight()/workWidth;
            holder.row_icon.setLayoutParams(layoutp);

        }else {

            // Any type other than 1 uses the video cover in a square half-screen cell, for example
            // 360x360 on a 720 px wide screen.
            workCover = hotListItem.getVideoCover();

            layoutp.height = Common.WIDTH /2;
            layoutp.width = Common.WIDTH / 2;
            holder.row_icon.setLayoutParams(layoutp);
        }

        // Avatar and cover load through the base class, tagged with the kind strings "icon" and
        // "image".
        displayImage(hotListItem.getHeaderPhoto(), holder.beauty_icon, "icon");

        displayImage(workCover, holder.row_icon, "image");

        String nick = StringUtils.getUseableNickName(hotListItem.getUserName(), hotListItem.getNickName());
        holder.beauty_name.setText(nick);

        String intro = hotListItem.getIntro();
        // An empty intro hides the line; an intro longer than 50 characters keeps its first 50
        // plus "...", so an 80-character intro shows as 53. The VISIBLE call restores rows that
        // were hidden before recycling.
        if (StringUtils.isEmpty(intro))
            holder.video_desc.setVisibility(View.GONE);
        else {
            if (intro.length() > 50)
                intro = intro.substring(0, 50) + "...";
            holder.video_desc.setVisibility(View.VISIBLE);
            holder.video_desc.setText(intro);
        }

        holder.row_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkConnected()) {
                    Utils.Toast("网络好像有问题哦，请重试！");
                } else {
                    String nvid = hotListItem.getUuid();
                    String did;
                    // Pictures are identified by album id and other works by their own id, and
                    // both become strings; the work type and category are passed along with it.
                    if (hotListItem.getWorkType() == 1) {
                        did = hotListItem.getAlbumid() + "";
                    } else {
                        did = hotListItem.getId() + "";
                    }
                    int dtype = hotListItem.getWorkType();
                    int category = hotListItem.getCategory();

                    UIUtils.startVideoDetailsActivity(context, nvid, did, dtype, category);
                }
            }
        });
        // The name area opens the author's page with the same uuid and 2 that the user grid uses.
        holder.video_name_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkConnected()) {
                    Utils.Toast("网络好像有问题哦，请重试！");
                } else {
                    String uuid = hotListItem.getUuid();
                    UIUtils.startPersonalPageActivity(context, uuid, 2);
                }
            }
        });
    }


    /**
     * Views of one row, looked up once when it is inflated and kept in the row's tag.
     */
    private class BeautyWorksHolder{
        public ImageView row_icon;
        public ImageView beauty_icon;
        public ImageView video_line;
        public TextView beauty_name;
        public TextView video_desc;
        public RelativeLayout video_name_rl;

    }
}
