/*
 * Offers a drop-down under an anchor view that deletes one chat conversation when its content is
 * tapped. The conversation is fixed at construction. show anchors the popup below the view, and
 * dismiss closes it only if it is open.
 */
package com.norvifen.mseetv.module.im.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.norvifen.mseetv.R;

public class ConversationDeletePopWindow {

	private Context context = null;
	private PopupWindow popWin = null;
	private View contentView = null;
	private EMConversation conversation = null;

	public ConversationDeletePopWindow(Context context, EMConversation con) {
		this.context = context;
		this.conversation = con;
		contentView = LayoutInflater.from(context).inflate(R.layout.conversation_delete_pop_layout, null);
		popWin = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null conversation the tap does nothing; otherwise the user name and group
				// flag together name the conversation EMChatManager is asked to delete. The popup
				// stays open after the call.
				if (conversation != null) {
					boolean isGroup = conversation.isGroup();
					EMChatManager.getInstance().deleteConversation(conversation.getUserName(), isGroup);
				}
			}
		});
	}

	public void show(View view) {
		if (popWin != null && context != null) {
			// showAsDropDown places the popup's top-left corner at the anchor's bottom-left
			// corner.
			popWin.showAsDropDown(view);
		}
	}

	public void dismiss() {
		if (popWin != null && popWin.isShowing()) {
			popWin.dismiss();
		}
	}
}
