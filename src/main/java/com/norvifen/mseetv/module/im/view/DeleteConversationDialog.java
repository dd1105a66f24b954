/*
 * Shows a menu for one chat conversation with pin, delete, block and cancel rows, and forwards the
 * chosen action to the caller's Handler. The constructor only stores the handler, the conversation
 * and the ConversationManager. onCreate sizes the window to three quarters of the screen width,
 * and initView then wires the rows and reads the pinned state. Every click ends with the dialog
 * closing, and the actual pin, delete or block work is left to whoever receives the message.
 */
package com.norvifen.mseetv.module.im.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.im.db.ConversationManager;

/**
 * 单聊删除会话和拉黑用户的弹出layout
 * 
 */
public class DeleteConversationDialog extends Dialog implements View.OnClickListener {

	private Handler mHandler = null;
	private Context context; // 当前activity
	private EMConversation conversation;
	private ConversationManager manager;

	/**
	 * @param context
	 *            对象activity
	 */
	public DeleteConversationDialog(Context context, Handler handler, EMConversation conversation, ConversationManager manager) {
		super(context, R.style.DialogStyle);
		this.context = context;
		this.mHandler = handler;
		this.conversation = conversation;
		this.manager = manager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_conversation_dialog);
		// Unlike the account notice, a touch outside closes this dialog without posting anything.
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// Integer math, so a 720 px wide screen yields 3 * 720 / 4 = 540 px.
		windowParams.width = 3 * dm.widthPixels / 4;
		window.setAttributes(windowParams);
		initView();
	}

	private void initView() {
		LinearLayout top = (LinearLayout) findViewById(R.id.conversation_top);
		top.setOnClickListener(this);
		LinearLayout delete = (LinearLayout) findViewById(R.id.conversation_delete);
		delete.setOnClickListener(this);
		// The cancel row has no case in onClick; a tap on it only reaches the trailing dismiss
		// call.
		LinearLayout cancel = (LinearLayout) findViewById(R.id.conversation_cancel);
		cancel.setOnClickListener(this);

		TextView topText = (TextView) findViewById(R.id.conversation_top_text);

		LinearLayout block = (LinearLayout) findViewById(R.id.conversation_block);
		block.setOnClickListener(this);

		// conversation and manager must be non-null by onCreate, since they are read here when the
		// dialog is first shown.
		boolean isTop = manager.isTop(conversation.getUserName());

		// The label offers the opposite of the current state: a pinned conversation shows
		// cancel_top, and any other shows top_conversation. The state is read only in onCreate, so
		// a change made while this dialog instance exists is not reflected.
		if (isTop) {
			topText.setText(R.string.cancel_top);
		} else {
			topText.setText(R.string.top_conversation);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conversation_top:
			// Each action posts a message with the conversation as obj, and the message list's code
			// for that action as what (BeautyMessageFragment's TOP, DELETE and BLOCK_CONVERSATION).
			Message top = mHandler.obtainMessage();
			top.what = 2004;
			top.obj = conversation;
			mHandler.sendMessage(top);
			break;
		case R.id.conversation_delete:
			Message delete = mHandler.obtainMessage();
			delete.what = 2005;
			delete.obj = conversation;
			mHandler.sendMessage(delete);
			break;
		case R.id.conversation_block:
			Message block = mHandler.obtainMessage();
			block.what = 2007;
			block.obj = conversation;
			mHandler.sendMessage(block);
			break;
		default:
			break;
		}
		// Runs after every case, so the action message is already queued when the dialog closes,
		// and an unmatched view still closes it.
		dismiss();
	}

	private void deleteConversation() {
		boolean isGroup = conversation.isGroup();
		EMChatManager.getInstance().deleteConversation(conversation.getUserName(), isGroup);
	}

}
