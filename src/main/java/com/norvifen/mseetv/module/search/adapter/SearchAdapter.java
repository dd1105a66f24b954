/*
 * Shows search results as one list with two sections: entities whose role is not 1 under a beauty
 * title, then entities with role 1 under a fans title. Each non-empty section takes one title row
 * plus one row per entity, and getCount, getItemViewType and getItem all derive positions from the
 * two list sizes, so they must agree. New data arrives through refresh, which posts it to a
 * handler that splits the list and calls notifyDataSetChanged. Content rows bind name, level badge
 * and follow button, forwarding follow clicks to the SearchActivity context and icon clicks to the
 * personal page.
 */
package com.norvifen.mseetv.module.search.adapter;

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
import com.norvifen.mseetv.module.search.entity.SearchEntity;
import com.norvifen.mseetv.module.search.ui.SearchActivity;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BAdapter{

    public static final String TAG = "SearchAdapter";
    
    /**
     * Four view types, matching getViewTypeCount, so the list only hands back a recycled view of
     * the same type and the ViewHolder in its tag fits.
     */
    private static final int VIEW_TYPE_TITLE_BEAUTY = 0;
    private static final int VIEW_TYPE_TITLE_FANS = 1;
    private static final int VIEW_TYPE_CONTENT_BEAUTY = 2;
    private static final int VIEW_TYPE_CONTENT_FANS = 3;
    
    private Context context;
    private LayoutInflater inflater;
    
    /**
     * Filled only by refreshList; beautyData holds entities whose role is not 1, fansData those
     * with role 1.
     */
    private List<SearchEntity> beautyData;
    private List<SearchEntity> fansData;

    public SearchAdapter(Context context) {
        super(context);
        this.context = context;
        this.setNeedFadeIn(false);
        this.beautyData = new ArrayList<SearchEntity>();
        this.fansData = new ArrayList<SearchEntity>();
        this.inflater = LayoutInflater.from(context);
    }
    
    /**
     * Hands the list to the handler instead of changing the data directly; if message 100016 is
     * still pending the new list is dropped and the earlier queued list is the one shown.
     */
    public void refresh(List<SearchEntity> data){
        if(!this.handler.hasMessages(100016)){
            Message msg = this.handler.obtainMessage(100016);
            msg.obj = data;
            this.handler.sendMessage(msg);
        }
    }
    
    /**
     * Example: 3 beauty and 2 fans entities give (3 + 1) + (2 + 1) = 7 rows; an empty section adds
     * no title row, and both empty gives 0.
     */
    public int getCount() {
        int beautySize = 0;
        if(this.beautyData.size() > 0){
            beautySize = this.beautyData.size() + 1 ;
        }
        int fansSize = 0;
        if(this.fansData.size() > 0){
            fansSize = this.fansData.size() + 1 ;
        }
        return beautySize + fansSize;
    }

    /**
     * Returns null for title rows. For fans rows the index skips the beauty title, its entries and
     * the fans title: with 3 beauty entities, position 5 gives 5 - 3 - 1 - 1 = 0; with no beauty
     * entities, position 1 gives 0.
     */
    @Override
    public Object getItem(int position) {
        Object o = null;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_CONTENT_BEAUTY:
                int bp = position - 1;
                o = this.beautyData.get(bp);
                break;
            case VIEW_TYPE_CONTENT_FANS:
                int fp = 0;
                if (beautyData.size() == 0) {
                    fp = position - 1;
                } else {
                    fp = position - beautyData.size() - 1 - 1;
                }
                o = this.fansData.get(fp);
                break;
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return 4;
    }
    
    /**
     * Position 0 is the title of the first non-empty section. With 3 beauty entities, positions 1
     * to 3 are beauty rows, 4 is the fans title and 5 onward are fans rows; when fansData is empty
     * getCount stops at 3, so the fans branches are never reached.
     */
    @Override
    public int getItemViewType(int position) {
        if(this.beautyData.size() > 0){
            if(position == 0){
                return VIEW_TYPE_TITLE_BEAUTY;
            }else if(position <= beautyData.size()){
                return VIEW_TYPE_CONTENT_BEAUTY;
            }else if(position == beautyData.size() + 1){
                return VIEW_TYPE_TITLE_FANS;
            }else {
                return VIEW_TYPE_CONTENT_FANS;
            }
        }else {
            if(position == 0){
                return VIEW_TYPE_TITLE_FANS;
            }else {
                return VIEW_TYPE_CONTENT_FANS;
            }
        }
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        int viewType = getItemViewType(position); // 根据position获得对应的viewType类型
        // Inflated without a parent; the holder is stored in the tag so recycled views skip the
        // findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case VIEW_TYPE_TITLE_BEAUTY:
                    view = this.inflater.inflate(R.layout.search_result_title,null);
                    holder.userName = (TextView)view.findViewById(R.id.search_title);
                    holder.userCount = (TextView)view.findViewById(R.id.search_result_count);
                    break;
                case VIEW_TYPE_TITLE_FANS:
                    view = this.inflater.inflate(R.layout.search_result_title, null);
                    holder.userName = (TextView)view.findViewById(R.id.search_title);
                    holder.userCount = (TextView)view.findViewById(R.id.search_result_count);
                    break;
                case VIEW_TYPE_CONTENT_BEAUTY:
                case VIEW_TYPE_CONTENT_FANS:
                    view = this.inflater.inflate(R.layout.activity_search_list_item, null);
                    holder.userIcon = (ImageView)view.findViewById(R.id.user_icon);
                    holder.userLvlIcon = (ImageView)view.findViewById(R.id.user_lvl_icon);
                    holder.userName = (TextView)view.findViewById(R.id.user_name);
                    holder.userLvl = (TextView)view.findViewById(R.id.user_lvl);
                    holder.attentionBtn = (TextView)view.findViewById(R.id.attention_btn);
                    break;
            } // end switch
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Null for title rows; it is only read in the content branch.
        SearchEntity searchEntity = (SearchEntity)getItem(position);
        // 加载ListItem数据
        switch (viewType) {
            case VIEW_TYPE_TITLE_BEAUTY:
                holder.userName.setText(R.string.title_beauty);
                holder.userCount.setText(beautyData.size()+"");
                break;
            case VIEW_TYPE_TITLE_FANS:
                holder.userName.setText(R.string.title_normal);
                holder.userCount.setText(fansData.size()+"");
                break;
            case VIEW_TYPE_CONTENT_BEAUTY:
            case VIEW_TYPE_CONTENT_FANS:
                handleData(holder, view, searchEntity);
                break;
        }
        return view;
    }
    
    /**
     * Role 1 maps girlLevel to a wealth level and any other role to a beauty level; isAttention 0
     * shows the follow style, any other value the unfollow style.
     */
    private void handleData(ViewHolder holder, View view, SearchEntity searchEntity){
        displayImage(searchEntity.getHeaderSmall(), holder.userIcon, "icon");
        
        String nick = StringUtils.getUseableNickName(searchEntity.getUsername(), searchEntity.getNickname());
        holder.userName.setText(nick);
        
        if (searchEntity.getRole() == 1) {
            WealthLevel wealthLevel = Common.getWealthLevel(searchEntity.getGirlLevel());
            holder.userLvlIcon.setBackgroundDrawable(wealthLevel.getLvlSmallIcon());
            holder.userLvl.setText(wealthLevel.getLvlName());
        } else {
            BeautyLevel bl = Common.getBeautyLevel2(searchEntity.getGirlLevel());
            holder.userLvlIcon.setBackgroundDrawable(bl.getLvlSmallIcon());
            holder.userLvl.setText(bl.getLvlName());
        }
        
        holder.attentionBtn.setBackgroundResource(searchEntity.getIsAttention() == 0 ? R.drawable.subscribe_btn_bg
                        : R.drawable.subscribe_cancel_btn_bg);
        holder.attentionBtn.setText(searchEntity.getIsAttention() == 0 ? "关注" : "取消关注");
        // The entity rides in the view's tag so a recycled row's listener acts on the entity bound
        // last, not the one bound when the view was created.
        holder.attentionBtn.setTag(searchEntity);
        holder.attentionBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchEntity se = (SearchEntity) v.getTag();
                ((SearchActivity) context).subscribe(se);
            }
        });
        
        holder.userIcon.setTag(searchEntity);
        holder.userIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchEntity se = (SearchEntity) v.getTag();
                UIUtils.startPersonalPageActivity(context, se.uuid, se.role);
            }
        });
    }
    
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the adapter; message 100016 carries the list posted by refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100016:
                    List<SearchEntity> data = (List<SearchEntity>) msg.obj;
                    refreshList(data);
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * Rebuilds both sections from scratch; every entity lands in exactly one list, chosen by role.
     */
    private void refreshList(List<SearchEntity> data){
        fansData.clear();
        beautyData.clear();
        for (SearchEntity entity : data) {
            if(entity.getRole() == 1){
                fansData.add(entity);
            }else {
                beautyData.add(entity);
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * Title rows use only userName and userCount; content rows use the other fields.
     */
    class ViewHolder{
        ImageView userIcon;
        ImageView userLvlIcon;
        TextView userName;
        TextView userLvl;
        TextView attentionBtn;
        TextView userCount;
    }
}
