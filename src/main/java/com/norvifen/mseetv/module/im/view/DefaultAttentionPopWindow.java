/*
 * Presents a centered grid of anchors to follow and reports the user's choices to the caller's
 * Handler. The constructor inflates the layout and wires the dismiss listener, then calls
 * initView, which hands the same list and handler to DefaultAttentionAdapter for the grid. The two
 * buttons post messages carrying either the whole list or the adapter's current selection. Closing
 * the popup by any route posts a message of its own.
 */
package com.norvifen.mseetv.module.im.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.beautyheart.adapter.DefaultAttentionAdapter;
import com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo;
import com.norvifen.mseetv.utils.L;

import java.util.List;

/**
 * 默认展示的关注主播的PopupWindow布局
 */
public class DefaultAttentionPopWindow implements View.OnClickListener {
	private static final String TAG = "DefaultAttentionPopWindow";

	private Context context;
	private PopupWindow defaultAttentionPop;
	private View contentView;
	private TextView attentionAllBtn;// 全选按钮
	private TextView cancleBtn;// 开始关注按钮
	private GridView attentionGrid;
	private DefaultAttentionAdapter defaultAdapter;
	private List<AnchorInfo> defaultAttentionList;
	private Handler mHandler;

	public DefaultAttentionPopWindow(Context context, Handler handler, List<AnchorInfo> attentionList) {
		this.context = context;
		this.mHandler = handler;
		this.defaultAttentionList = attentionList;
		contentView = LayoutInflater.from(context).inflate(R.layout.default_attention_layout, null);
		defaultAttentionPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Not focusable, so the popup does not take key input such as back away from the window
		// behind it.
		defaultAttentionPop.setFocusable(false);
		defaultAttentionPop.setOutsideTouchable(true);
		defaultAttentionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Fires on every dismissal, whether from dismiss() or from an outside touch, so
				// the handler gets 100005 however the popup closes.
				mHandler.sendEmptyMessage(100005);
			}
		});
		initView();
	}

	private void initView() {
		attentionGrid = (GridView) contentView.findViewById(R.id.default_attention_grid);
		defaultAdapter = new DefaultAttentionAdapter(context, mHandler, defaultAttentionList);
		attentionGrid.setAdapter(defaultAdapter);
		attentionAllBtn = (TextView) contentView.findViewById(R.id.attention_all_btn);
		attentionAllBtn.setOnClickListener(this);
		cancleBtn = (TextView) contentView.findViewById(R.id.start_attention);
		cancleBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attention_all_btn:
			Message message = mHandler.obtainMessage();
			message.what = 100004;
			// Sends the list exactly as it was passed in, so the handler receives every anchor
			// regardless of what was ticked in the grid.
			message.obj = defaultAttentionList;
			mHandler.sendMessage(message);
			break;

		case R.id.start_attention:
			Message attentionMsg = mHandler.obtainMessage();
			attentionMsg.what = 100002;
			// Only the entries the adapter returns here are reported; neither button closes the
			// popup, so a dismiss message follows only when something else closes it.
			List<AnchorInfo> list = defaultAdapter.getAttentionList();
			attentionMsg.obj = list;
			mHandler.sendMessage(attentionMsg);
			break;
		default:
			break;
		}
	}

	public void show(View view) {
		if (defaultAttentionPop != null && context != null) {
			defaultAttentionPop.showAtLocation(view, Gravity.CENTER, 0, 0);

		}
	}

	public void dismiss() {
		L.i(TAG, "dismiss()......");
		if (defaultAttentionPop != null && defaultAttentionPop.isShowing()) {
			defaultAttentionPop.dismiss();
		}
	}

}
