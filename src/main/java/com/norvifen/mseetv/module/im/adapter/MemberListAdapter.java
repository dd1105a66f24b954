/*
 * Fills the rows of a group member list from MemberInfo items, reusing the contribution row
 * layout. Each row shows an avatar, a nickname, a level icon chosen by the member's role, a coin
 * total, and a marker when the member is blocked from sending messages. updateData replaces the
 * list and triggers a redraw. getView recycles rows through a ViewHolder tag, the same way the
 * contribution adapter does.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.im.entity.MemberInfo;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends BAdapter {

    private Context mContext;

    private List<MemberInfo> memberList;

    private LayoutInflater inflater;

    public MemberListAdapter(Context context) {
        super(context);
        setNeedFadeIn(false);
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        memberList = new ArrayList<MemberInfo>();
    }


    public void updateData(List<MemberInfo> contributionList) {
        // Despite its parameter name, this list holds members. It is stored by reference, and a
        // null list would fail in getCount.
        this.memberList = contributionList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memberList.size();
    }
    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Inflates the same group_contribution_list_item layout as the contribution adapter,
            // and additionally looks up the not_allow_sendmsg view that this list toggles.
            view = inflater.inflate(R.layout.group_contribution_list_item, parent, false);
            holder.portrait = (ImageView) view.findViewById(R.id.member_portrait);
            holder.nameText = (TextView) view.findViewById(R.id.member_name);
            holder.levelIcon = (ImageView) view.findViewById(R.id.member_level_image);
            holder.levelText = (TextView) view.findViewById(R.id.member_level_text);
            holder.coinsNum = (TextView) view.findViewById(R.id.contribute_coins);
            holder.notAllowSendmsg = (TextView) view.findViewById(R.id.not_allow_sendmsg);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        MemberInfo info = memberList.get(position);

        // 头像
        displayImage(info.getHeaderSmall(), holder.portrait, "icon");

        // 用户名
        String username = "";
        // A null or empty nickname becomes an empty string before it is formatted.
        if (!TextUtils.isEmpty(info.getFansNickname())) {
            username = info.getFansNickname();
        }
        holder.nameText.setText(StringUtils.getRealString(username));

        // 按等级
        if (TextUtils.isEmpty(info.getFansLevel())) {
            // With no level, the icon is cleared, so a recycled row does not keep the previous
            // member's icon.
            holder.levelIcon.setImageDrawable(null);
        } else if (info.getMemRole().equals("1")) { // 去财富等级
            WealthLevel wealthLevel = Common.getWealthLevel(Integer.parseInt(info.getFansLevel()));
            holder.levelIcon.setImageDrawable(wealthLevel.getLvlIcon());
        } else { // 美貌等级
            BeautyLevel bl = Common.getBeautyLevel2(Integer.parseInt(info.getFansLevel()));
            holder.levelIcon.setImageDrawable(bl.getLvlSmallIcon());
        }

        // 贡献币数
        String coinsStr = info.getPaymoneyval();
        // Null or empty coin text is shown as 0, which keeps Long.valueOf from receiving an empty
        // string.
        if (TextUtils.isEmpty(coinsStr)) {
            coinsStr = "0";
        }
        String contributeStr = String.format(
                mContext.getResources().getString( R.string.contribute_coins), Long.valueOf(coinsStr));
        holder.coinsNum.setText(contributeStr);

        // 是否允许发言
        if (info.getIsBlocked().equals("1")) {
            // An isBlocked value of "1" shows the muted marker. getIsBlocked must be non-null,
            // since equals is called on it.
            holder.notAllowSendmsg.setVisibility(View.VISIBLE);
        } else {
            // Every other value hides the marker, which also resets rows recycled from a blocked
            // member.
            holder.notAllowSendmsg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the child views of one row. notAllowSendmsg replaces the badge view used in the
     * contribution holder.
     */
    class ViewHolder {
        ImageView portrait;
        TextView nameText;
        ImageView levelIcon;
        TextView levelText;
        TextView coinsNum;
        TextView notAllowSendmsg;
    }
}
