/*
 * Binds a list of sent gifts to rows that show the gift image, the receiver's nickname, the
 * quantity, the gift name and how long ago it was sent. The list starts empty, and updateData
 * swaps in a new list reference and refreshes the rows. getView reuses recycled rows through a
 * tag-stored holder, so findViewById runs only when a row is first inflated.
 */
package com.norvifen.mseetv.module.personalpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.module.personalpage.entity.MyPresentEntity.MyPresent;
import com.norvifen.mseetv.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPresentAdapter extends BAdapter {
	private Context context;	
	private List<MyPresent> data;
	private LayoutInflater inflater;
	public MyPresentAdapter(Context context) {
		super(context);
		this.context = context;	
		this.setNeedFadeIn(false);
		inflater = LayoutInflater.from(context);
		// Starting with an empty list lets getCount return 0 before the first updateData call.
		this.data = new ArrayList<MyPresent>();
	}
	public void updateData(List<MyPresent> data) {
		// The caller's list is kept by reference, so later changes to it show up on the next
		// refresh.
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
		// The position doubles as the row id, so ids are not stable across data changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder cached
		// in its tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =inflater.inflate(R.layout.my_present_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.gift_img);
			holder.receiver = (TextView) convertView.findViewById(R.id.gift_receiver);
			holder.num = (TextView) convertView.findViewById(R.id.gift_num);
			holder.name = (TextView) convertView.findViewById(R.id.gift_name);
			holder.time = (TextView) convertView.findViewById(R.id.send_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MyPresent info = (MyPresent) getItem(position);
		displayImage(info.gift_photo, holder.img, "image");
		holder.receiver.setText(StringUtils.getRealString(info.nickname));
		// The quantity string gets an "x" suffix, so "5" is shown as "5x".
		holder.num.setText(new StringBuilder(String.valueOf(info.gift_number)).append("x").toString());
		holder.name.setText(info.gift_name);
		// ctime holds seconds and is multiplied by 1000 to get milliseconds, so "120" becomes
		// 120000. Long.valueOf throws NumberFormatException if ctime is not numeric.
		holder.time.setText(StringUtils.getFriendlyTimeDiff2(Long.valueOf(info.ctime)*1000, new Date().getTime()));
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
		TextView name;
		TextView receiver;
		TextView num;
		TextView time;
	}
}
