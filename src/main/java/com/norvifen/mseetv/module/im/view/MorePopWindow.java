/*
 * Builds the group chat's "more" menu as a drop-down popup and turns each row tap into a message
 * on the group chat screen's Handler. The constructor fetches ConversationManager, inflates the
 * layout and registers a dismiss listener. It then calls initView, which wires the five rows and
 * sets the block row from the stored blocked state of groupID. Each tap posts its own code and
 * then dismisses. The dismiss listener posts 500011, so when the popup was showing the handler
 * gets the action message first and the close message second. updateBlockstates lets the caller
 * redraw the block row after the state changes, without building a new popup.
 */
package com.norvifen.mseetv.module.im.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.utils.L;

/**
 * 群聊界面更多功能弹出的布局
 */
public class MorePopWindow implements View.OnClickListener {
	private static final String TAG = "MorePopWindow";

	private Context context = null;
	private View contentView;// 弹出popwindow包含的view
	private Handler mHandler;// 从群聊界面获取的handler
	private PopupWindow morePupopWin;

	private RelativeLayout beautyhomeLayout;
	private RelativeLayout privatechatLayout;
	private RelativeLayout blockgroupLayout;
	private RelativeLayout reportLayout;
	private RelativeLayout signoutLayout;

	private String groupID;
	private ImageView blockBtn;// 屏蔽、接收群消息按钮
	private ConversationManager manager;
	private TextView blockView;

	public MorePopWindow(Context context, Handler handler, String groupID) {
		this.context = context;
		this.mHandler = handler;
		this.groupID = groupID;
		// The manager is read only in initView, to set the initial block state.
		this.manager = ConversationManager.getInstance(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.groupchat_morepop_layout, null);
		morePupopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background is what makes the focusable popup close on an outside touch or back press
		// on older platform versions, and such a close also triggers the 500011 message below.
		morePupopWin.setBackgroundDrawable(new BitmapDrawable());
		morePupopWin.setFocusable(true);
		morePupopWin.setOutsideTouchable(true);
		morePupopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Message msg = mHandler.obtainMessage();
				// Posted for every dismissal, including the one that ends onClick and those caused
				// by outside touches.
				msg.what = 500011;
				mHandler.sendMessage(msg);
			}
		});
		initView();
	}

	private void initView() {
		privatechatLayout = (RelativeLayout) contentView.findViewById(R.id.private_chat_layout);
		privatechatLayout.setOnClickListener(this);
		beautyhomeLayout = (RelativeLayout) contentView.findViewById(R.id.beauty_home_layout);
		beautyhomeLayout.setOnClickListener(this);
		blockgroupLayout = (RelativeLayout) contentView.findViewById(R.id.block_group_layout);
		blockgroupLayout.setOnClickListener(this);
		reportLayout = (RelativeLayout) contentView.findViewById(R.id.report_group_layout);
		reportLayout.setOnClickListener(this);
		signoutLayout = (RelativeLayout) contentView.findViewById(R.id.signout_group_layout);
		signoutLayout.setOnClickListener(this);
		blockView = (TextView) contentView.findViewById(R.id.block_tips);
		blockBtn = (ImageView) contentView.findViewById(R.id.blockgroup_btn);
		// Read once here; after that only updateBlockstates changes the icon and the tip, so the
		// row keeps its first state unless the caller calls that method after toggling.
		boolean isBlocked = manager.isBlocked(groupID);
		// true gives block_bg with group_msg_already_block, false gives group_unblock with
		// block_group_text; updateBlockstates uses the same pairs.
		if (isBlocked) {
			blockBtn.setImageResource(R.drawable.block_bg);
			blockView.setText(R.string.group_msg_already_block);
		} else {
			blockBtn.setImageResource(R.drawable.group_unblock);
			blockView.setText(R.string.block_group_text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beauty_home_layout:// 美颜之家
			mHandler.sendEmptyMessage(100001);
			break;
		case R.id.private_chat_layout:// 私聊
			mHandler.sendEmptyMessage(100027);
			break;
		case R.id.block_group_layout:// 屏蔽群消息
			mHandler.sendEmptyMessage(100028);
			break;
		case R.id.report_group_layout:// 举报
			mHandler.sendEmptyMessage(100029);
			break;
		case R.id.signout_group_layout:// 退出群聊
			mHandler.sendEmptyMessage(100031);
			break;
		default:
			break;
		}
		// Runs after every case, even an unknown view id; since the popup is showing, this
		// triggers onDismiss, which queues 500011 behind the action code sent above.
		dismiss();
	}

	public boolean isShowing() {
		return morePupopWin != null && morePupopWin.isShowing();
	}

	/**
	 * 
	 * @describe:show morepopwindow
	 * @param view
	 */
	public void show(View view) {
		if (morePupopWin != null && context != null) {
			// Anchors the menu's top-left corner at the bottom-left corner of view.
			morePupopWin.showAsDropDown(view);
		}
	}

	public void dismiss() {
		L.i(TAG, "dismiss()......");
		if (morePupopWin != null && morePupopWin.isShowing()) {
			morePupopWin.dismiss();
		}
	}

	/**
	 * Starts from the unblocked pair and switches only when ifBlock is true; it relies on initView
	 * having found blockBtn and blockView, which the constructor ensures.
	 */
	public void updateBlockstates(boolean ifBlock) {
		int blockRes = R.drawable.group_unblock;
		int tipsRes = R.string.block_group_text;
		if (ifBlock) {
			blockRes = R.drawable.block_bg;
			tipsRes = R.string.group_msg_already_block;
		}
		blockBtn.setImageResource(blockRes);
		blockView.setText(tipsRes);
	}
}
