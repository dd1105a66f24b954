/*
 * Shows a list of suggested anchors, each with an avatar and a follow toggle button, and records
 * the ones the user picks in an in-memory list. Clicking a button adds or removes its anchor and
 * restyles the button at once. The caller reads the selection through getAttentionList.
 */
package com.norvifen.mseetv.module.beautyheart.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultAttentionAdapter extends BAdapter {

	/**
	 * The anchors to show, kept by reference from the constructor; the row count follows its size.
	 */
	private List<AnchorInfo> defaultList;
	/**
	 * The current picks, starting empty; hasAnchor decides membership by uuid.
	 */
	private List<AnchorInfo> attentionAnchors;
	private LayoutInflater inflater;

	public DefaultAttentionAdapter(Context context, Handler handler, List<AnchorInfo> list) {
		super(context);
		this.defaultList = list;
		this.inflater = LayoutInflater.from(context);
		this.attentionAnchors = new ArrayList<AnchorInfo>();
	}

	@Override
	public int getCount() {
		return this.defaultList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.defaultList.get(position);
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
			convertView = this.inflater.inflate(R.layout.default_attention_item, null);
			holder.anchorIcon = (ImageView) convertView.findViewById(R.id.anchor_icon);
			holder.attentionBtn = (Button) convertView.findViewById(R.id.attention_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AnchorInfo anchor = defaultList.get(position);
		// The anchor is stored on the button, so the click handler acts on the row's current
		// anchor even after the view is recycled.
		holder.attentionBtn.setTag(anchor);
		// The button state is recomputed from the selection on every bind, so a recycled row never
		// shows the previous anchor's label or background.
		if (hasAnchor(anchor)) {
			holder.attentionBtn.setBackgroundResource(R.drawable.attention_btn_clicked_bg);
			holder.attentionBtn.setText(R.string.already_attention);
		} else {
			holder.attentionBtn.setBackgroundResource(R.drawable.attention_btn_bg);
			holder.attentionBtn.setText(R.string.attention);
		}
		displayImage(anchor.header_small, holder.anchorIcon, "icon");
		final ViewHolder btnHolder = holder;
		holder.attentionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnchorInfo anc = (AnchorInfo) v.getTag();
				// Toggles membership: a click on an unpicked anchor adds it and shows
				// already_attention, and a second click removes that tag object and shows
				// attention again.
				if (hasAnchor(anc)) {
					attentionAnchors.remove(anc);
					v.setBackgroundResource(R.drawable.attention_btn_bg);
					btnHolder.attentionBtn.setText(R.string.attention);
				} else {
					attentionAnchors.add(anc);
					btnHolder.attentionBtn.setBackgroundResource(R.drawable.attention_btn_clicked_bg);
					btnHolder.attentionBtn.setText(R.string.already_attention);
				}
			}
		});
		return convertView;
	}

	/**
	 * Returns the live list rather than a copy, so clicks made later change what the caller holds.
	 */
	public List<AnchorInfo> getAttentionList() {
		return this.attentionAnchors;
	}

	/**
	 * Scans the picks linearly, comparing uuid with equals and stopping at the first match; it
	 * returns false when nothing is picked.
	 */
	private boolean hasAnchor(AnchorInfo anc) {
		boolean flag = false;
		for (AnchorInfo info : this.attentionAnchors) {
			if (info.uuid.equals(anc.uuid)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	class ViewHolder {
		ImageView anchorIcon;
		Button attentionBtn;
	}
}
