/*
 * Fills the rows of a contribution ranking list from ContributionEntity items. Each row shows an
 * avatar, a name, a wealth-level icon and a formatted coin total. The first two positions also get
 * an honor badge when their coins are positive. updateData swaps in a new list and asks the list
 * to redraw. getView either inflates a row and caches its child views in a ViewHolder tag, or
 * reuses that holder from a recycled row.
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
import com.norvifen.mseetv.module.im.entity.ContributionEntity;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupContributionAdapter extends BAdapter {

    private List<ContributionEntity> datas;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    public GroupContributionAdapter(Context mContext) {
        super(mContext);
        setNeedFadeIn(false);
        this.context = mContext;
        datas = new ArrayList<ContributionEntity>();
        inflater = LayoutInflater.from(mContext);
    }

    public void updateData(List<ContributionEntity> datas) {
        // The caller's list is kept by reference rather than copied, and getCount calls size() on
        // it, so passing null would fail on the next layout pass.
        this.datas = datas;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        // A null view means no recycled row is available. The layout is inflated and its children
        // are looked up once, then stored in the tag so later reuse skips findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.group_contribution_list_item, parent, false);
            holder.portrait = (ImageView) view.findViewById(R.id.member_portrait);
            holder.nameText = (TextView) view.findViewById(R.id.member_name);
            holder.levelIcon = (ImageView) view.findViewById(R.id.member_level_image);
            holder.levelText = (TextView) view.findViewById(R.id.member_level_text);
            holder.coinsNum = (TextView) view.findViewById(R.id.contribute_coins);
            holder.memberHonor = (TextView) view.findViewById(R.id.contribute_honor_icon);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        ContributionEntity entity = datas.get(position);

        /** 头像 **/
        displayImage(entity.getHeaderUrl(), holder.portrait, "icon");

        /** 用户名 **/
        String nameStr = "";
        // A null or empty username is replaced by an empty string before StringUtils.getRealString
        // formats it.
        if (!TextUtils.isEmpty(entity.getUsername())) {
            nameStr = entity.getUsername();
        }
        holder.nameText.setText(StringUtils.getRealString(nameStr));

        /** 级别 财富**/
        int levelVal = 0;
        // A level that cannot be parsed, including null (Integer.parseInt(null) throws
        // NumberFormatException), falls back to 0. For example, "abc" gives getWealthLevel(0).
        try {
            levelVal = Integer.parseInt(entity.getLevel());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        WealthLevel wealthLevel = Common.getWealthLevel(levelVal);
        holder.levelIcon.setImageDrawable(wealthLevel.getLvlIcon());

        /** 贡献币数 **/
        String coinsStr = entity.getPaymoneyval();
        // Only null or empty coin text is defaulted to "0". Any other text goes to Long.valueOf
        // unchanged, here and again in the badge call below.
        if (TextUtils.isEmpty(coinsStr)) {
            coinsStr = "0";
        }
        // The contribute_coins format string receives the coin total as a Long, so its placeholder
        // must accept an integral value.
        String contributeStr = String.format(
                context.getResources().getString(
                        R.string.contribute_coins),
                Long.valueOf(coinsStr));
        holder.coinsNum.setText(contributeStr);
        // 是否显示贡献榜(前两名显示)
        if (position >= 0 && position <= 1) {
            // Positions 0 and 1 are the ones considered for a badge, and the coin total decides
            // whether it appears.
            setMemberHonor(holder, position, Long.valueOf(coinsStr));
        } else {
            // Lower rows hide the badge explicitly, because a recycled row may still show one from
            // an earlier top position.
            holder.memberHonor.setVisibility(View.GONE);
        }
        return view;
    }

    // 按照排名显示排行
    private void setMemberHonor(ViewHolder holder, int position, long coinNum) {
        // A zero or negative total hides the badge even for a top-two position, so an empty
        // ranking shows no honors.
        if (coinNum > 0) {
            holder.memberHonor.setVisibility(View.VISIBLE);
            int resId = 0;
            int rank = 0;
            // Position 0 shows the text "4" and position 1 shows "5", both on the
            // contribute_fourth background. The default branch, which leaves resId and rank at 0,
            // is never reached from getView, since only positions 0 and 1 are passed in.
            switch (position) {
                case 0:
                    rank = 4;
                    resId = R.drawable.contribute_fourth;
                    break;
                case 1:
                    rank = 5;
                    resId = R.drawable.contribute_fourth;
                    break;
                default:
                    break;
            }
            holder.memberHonor.setBackgroundResource(resId);
            holder.memberHonor.setText(rank + "");
        } else {
            holder.memberHonor.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views of one inflated row so that getView can rebind them without searching
     * the layout again.
     */
    class ViewHolder {
        ImageView portrait;
        TextView nameText;
        ImageView levelIcon;
        TextView levelText;
        TextView coinsNum;
        TextView memberHonor;
    }
}
