/*
 * Binds a list of MemberInfo rows, each showing an avatar, a usable nickname, an "Lv" level and a
 * level name looked up from Common.getWealthLevels(). The caller supplies the rows through
 * updateData and a Handler in the constructor. Taps are not handled here: tapping the avatar or
 * the remove button sends the Handler a Message whose obj is the row's MemberInfo, with what set
 * to 100001 or 100020.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.im.entity.MemberInfo;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends BAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 until updateData is first called.
     */
    private List<MemberInfo> data;
    private Handler handler;

    public BlackListAdapter(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<MemberInfo>();
    }

    /**
     * Keeps the caller's list reference itself, not a copy, then redraws the list; a null list
     * makes the next getCount throw NullPointerException.
     */
    public void updateData(List<MemberInfo> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot, not a particular member,
        // across updates.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its holder rides in the
        // view tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.group_blacklist_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.black_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.black_name);
            holder.level = (TextView) convertView.findViewById(R.id.black_level);
            holder.levelName = (TextView) convertView.findViewById(R.id.black_level_text);
            holder.removeBtn = (TextView) convertView.findViewById(R.id.black_remove_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberInfo entity = (MemberInfo)getItem(position);
        displayImage(entity.getHeaderSmall(), holder.avatar, "icon");
        String name = StringUtils.getUseableNickName(entity.getUsername(),entity.getFansNickname());
        holder.name.setText(name);
        holder.level.setText("Lv" + entity.getFansLevel());
        // The level is converted to an int and used to look up the level-name entry, so level 3
        // reads entry 3 of Common.getWealthLevels().
        int level = Integer.valueOf(entity.getFansLevel());
        WealthLevel wealthLevel = Common.getWealthLevels().get(level);
        holder.levelName.setText(wealthLevel.getLvlName());
        // The member is put on the view's tag at every bind, so the listener reads the member
        // shown now even after the row view is recycled.
        holder.avatar.setTag(entity);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberInfo e = (MemberInfo)view.getTag();
                // obtainMessage takes a Message already targeted at this handler.
                Message msg = handler.obtainMessage();
                // avatar tapped
                msg.what = 100001;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
        // Same tag pattern as the avatar, so removal acts on the member currently bound to this
        // row.
        holder.removeBtn.setTag(entity);
        holder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MemberInfo e = (MemberInfo)view.getTag();
                Message msg = handler.obtainMessage();
                // remove from blacklist requested
                msg.what = 100020;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views, created once per inflated row.
     */
    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView level;
        TextView levelName;
        TextView removeBtn;
    }
}
