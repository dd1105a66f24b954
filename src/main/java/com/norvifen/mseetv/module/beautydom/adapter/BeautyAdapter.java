/*
 * Backs a grid of user cards, where each row shows a user's small header image at a
 * screen-relative size and a display name, and tapping the image opens that user's personal page.
 * Callers replace the data with setList, append with addList or empty it with clearList. None of
 * these calls notifies the view, so the caller must refresh it. getView reuses a
 * BeautydomBaseHolder kept in the view's tag and leaves it in the holder field, which setView
 * reads, so setView works only straight after getView has picked the holder.
 */
package com.norvifen.mseetv.module.beautydom.adapter;

import android.content.Context;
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
import com.norvifen.mseetv.module.beautydom.entity.BeautyEntity;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BeautyAdapter extends BAdapter {

    /**
     * The adapter's own list of rows; setList and addList copy the entries in, so later changes to
     * the caller's list structure do not appear here.
     */
    private ArrayList<BeautyEntity> beautyEntities = new ArrayList<BeautyEntity>();
    /**
     * Holder of the row currently being bound; it is shared between getView and setView rather
     * than passed as an argument.
     */
    private BeautydomBaseHolder holder;
    private BeautyEntity beautyEntity;
    private String workCover = null;
    private Context context;

    public BeautyAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setList(List<BeautyEntity> beautyEntities){
        this.beautyEntities.clear();
        this.beautyEntities.addAll(beautyEntities);
    }

    public void addList(List<BeautyEntity> beautyEntities){
        this.beautyEntities.addAll(beautyEntities);
    }

    public void clearList(){
        beautyEntities.clear();
    }

    @Override
    public int getCount() {
        return beautyEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return beautyEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated and its children are looked up once; the activity icon and
        // progress bar are hidden only here, and recycled rows keep them hidden.
        if (view == null) {
            holder = new BeautydomBaseHolder();
            view = inflater.inflate(R.layout.image_item, null);
            holder.rowIcon = (ImageView) view.findViewById(R.id.row_icon);
            holder.beautyIcon = (ImageView) view.findViewById(R.id.beauty_icon);
            holder.beautyName = (TextView) view.findViewById(R.id.beauty_name);

            holder.pbLoad = (ProgressBar) view.findViewById(R.id.pb_load);
            holder.playBtn = (ImageView) view.findViewById(R.id.play_btn);
            holder.backLayout = (RelativeLayout) view.findViewById(R.id.back_layout);

            holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.linearLayout1);
            holder.activitiesIcon = (ImageView) view.findViewById(R.id.activities_icon);
            holder.activitiesIcon.setVisibility(View.GONE);
            holder.pbLoad.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (BeautydomBaseHolder) view.getTag();
        }
        beautyEntity = beautyEntities.get(position);
        setView(beautyEntity);
        return view;
    }

    private void setView(final BeautyEntity beautyEntity){
        RelativeLayout.LayoutParams layoutp = (RelativeLayout.LayoutParams) holder.rowIcon
                .getLayoutParams();
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) holder.backLayout.getLayoutParams();

        workCover = beautyEntity.getHeaderSmall();

        // Cell sides scale from a 720x1280 layout: both are 354 px on a 720x1280 screen and 531 px
        // on 1080x1920, and the back layout gets the same size so it frames the image.
        layoutp.width = Common.WIDTH * 354 / 720;
        layoutp.height = Common.HIGHT * 354 / 1280;
        backParams.width = layoutp.width;
        backParams.height = layoutp.height;
        // Hidden on every bind, so a recycled row never shows it.
        holder.beautyIcon.setVisibility(View.GONE);
        displayImage(workCover, holder.rowIcon, "image");

        //昵称
        String nick = StringUtils.getUseableNickName(beautyEntity.getUserName(), beautyEntity.getNickName());
        holder.beautyName.setText(nick);

        holder.rowIcon.setLayoutParams(layoutp);
        holder.backLayout.setLayoutParams(backParams);

        // A new listener is set on each bind so the click uses this row's entity rather than the
        // last row bound; without a network only a toast appears, otherwise a click event is
        // logged and the page for the user's uuid opens with 2.
        holder.rowIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utils.isNetworkConnected()) {
                    Utils.Toast("网络好像有问题哦，请重试！");
                } else {
                    MobclickAgent.onEvent(context, "beauty_circle_click_beauty_item");
                    UIUtils.startPersonalPageActivity(context, beautyEntity.getUuid(), 2);
                }
            }
        });
    }
}
