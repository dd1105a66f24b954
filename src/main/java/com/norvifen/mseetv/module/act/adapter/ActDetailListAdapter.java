/*
 * ListView adapter for activity detail entries. Each row shows the user's avatar, display name,
 * score, vote count and video cover. Image sizes are fractions of Common.WIDTH and Common.HIGHT
 * against a 720 by 1280 reference. getView fills the shared holder field before setView reads it,
 * so the two must run in that order. Tapping a row opens video details for that entry. setList,
 * addList and clearList do not refresh the view, so the caller must notify the adapter afterwards.
 */
package com.norvifen.mseetv.module.act.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.AnimateFirstDisplayListener;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.act.entity.ActDetailEntity;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.view.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ActDetailListAdapter extends BaseAdapter {
	/**
	 * setList keeps the caller's list object itself, so later addList and clearList calls change
	 * that same list.
	 */
	private List<ActDetailEntity> actDetailEntities = new ArrayList<ActDetailEntity>();
	private LayoutInflater inflater;
	/**
	 * One holder field is reassigned on every getView; setView reads it instead of taking it as a
	 * parameter.
	 */
	private ActDetailListHolder holder;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * A shared builder whose settings persist between calls; each build() snapshots whatever
	 * options are set at that moment.
	 */
	private DisplayImageOptions.Builder builder;
	private Context context;

	public ActDetailListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.cacheOnDisc(true);
		builder.considerExifParams(true);
	}

	public void setList(List<ActDetailEntity> actDetailEntities) {
		this.actDetailEntities = actDetailEntities;
	}

	public void addList(List<ActDetailEntity> actDetailEntities) {
		this.actDetailEntities.addAll(actDetailEntities);
	}

	public void clearList() {
		actDetailEntities.clear();
	}

	@Override
	public int getCount() {
		return actDetailEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return actDetailEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when the list is edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows are inflated once and their views cached in a holder stored as the row's tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			holder = new ActDetailListHolder();
			convertView = inflater.inflate(R.layout.act_detail_list_item, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			holder.userIcon = (CircularImage) convertView
					.findViewById(R.id.user_icon);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.ranking = (TextView) convertView
					.findViewById(R.id.ranking_text);
			holder.theVote = (TextView) convertView
					.findViewById(R.id.the_vote);
			holder.competitionPic = (ImageView) convertView
					.findViewById(R.id.competition_pic);
			convertView.setTag(holder);
		} else {
			holder = (ActDetailListHolder) convertView.getTag();
		}

		ActDetailEntity actDetailEntity = actDetailEntities.get(position);
		// The entity is rebound to the row's tag on every bind, so the shared click listener reads
		// the entity currently shown, even in recycled rows.
		holder.layout.setTag(actDetailEntity);
		holder.layout.setOnClickListener(onClickListener);
		setView(actDetailEntity);

		return convertView;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActDetailEntity actDetailEntity = (ActDetailEntity) v.getTag();
			String nvid = actDetailEntity.getUuid();
			// Appending "" turns the video id into a String for the detail screen.
			String did = actDetailEntity.getVideoId()+"";
			UIUtils.startVideoDetailsActivity(context, nvid,did,2,4);
		}
	};

	private void setView(ActDetailEntity actDetailEntity) {
		// This cast requires user_icon's parent in act_detail_list_item to be a LinearLayout;
		// another parent type throws ClassCastException.
		android.widget.LinearLayout.LayoutParams headerLayoutParams = (android.widget.LinearLayout.LayoutParams) holder.userIcon
				.getLayoutParams();
		// Multiplying before dividing keeps integer precision. On a 1080 by 1920 screen this is
		// 1920*100/1280 = 150 high and 1080*100/720 = 150 wide.
		headerLayoutParams.height = Common.HIGHT * 100 / 1280;
		headerLayoutParams.width = Common.WIDTH * 100 / 720;
		holder.userIcon.setLayoutParams(headerLayoutParams);
		builder.showImageOnLoading(R.drawable.header_icon_default);
		ImageLoader.getInstance().displayImage(
				actDetailEntity.getHeaderSmall(), holder.userIcon,
				builder.build(), animateFirstListener);

		String nickName = StringUtils.getUseableNickName(
				actDetailEntity.getUserName(),
				actDetailEntity.getNickName());
		holder.userName.setText(nickName);
		holder.ranking.setText(actDetailEntity.getScore()+"");
		holder.theVote.setText(actDetailEntity.getVote()+"");
		android.widget.RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) holder.competitionPic
				.getLayoutParams();
		// The same 720 by 1280 scaling: 240 units become 360 by 360 pixels on a 1080 by 1920
		// screen.
		rlp.height = Common.HIGHT * 240 / 1280;
		rlp.width = Common.WIDTH * 240 / 720;
		holder.competitionPic.setLayoutParams(rlp);
		builder.showImageOnLoading(R.drawable.list_image_default);
		// Radius 0 gives square corners; this displayer stays set on the shared builder for later
		// builds.
		builder.displayer(new RoundedBitmapDisplayer(0));
		ImageLoader.getInstance().displayImage(
				actDetailEntity.getVideoCover(), holder.competitionPic,
				builder.build(), animateFirstListener);
	}

}
