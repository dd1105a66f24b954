/*
 * Shows the user's tags as grid cells, each with a delete button. A tap on delete posts
 * OPER_DEL_TAG with the tag text to the handler and nothing else; the list shown changes only
 * through updateData.
 */
package com.norvifen.mseetv.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.CommonArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own tags in a grid. Each delete button posts CommonArgs.OPER_DEL_TAG with the tag
 * text in obj to the handler; the adapter does not change the list itself.
 */
public class TagAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Handler handler;
	private List<String> data = new ArrayList<String>();

	public TagAdapter(Context context, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	public void updateData(List<String> data) {
		// The caller's list is kept by reference, not copied.
		this.data = data;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tag_adapter_item, null);
			holder.tag = (TextView) convertView.findViewById(R.id.tag_txt);
			holder.del = (ImageView) convertView.findViewById(R.id.del_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every call because the view may be recycled from another
		// position; the final local fixes which tag this row reports.
		final String tag = (String) getItem(position);
		holder.tag.setText(tag);
		holder.del.setVisibility(View.VISIBLE);
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = CommonArgs.OPER_DEL_TAG;
				// The text, not the position, is sent, so the message still names the right tag if
				// the list shifts before it is handled.
				msg.obj = tag;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tag;
		ImageView del;
	}
}
