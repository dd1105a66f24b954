/*
 * Thin subclass that wires the parent adapter to the global ImageLoader and the host activity's
 * group owner, and renames the parent's group and anchor refresh methods.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The top list of a group chat (the owner's messages): MixChatListAdapter in group mode, under the
 * names GroupChatActivity and VoicePlayClickListener call. The context must be a GroupChatActivity.
 */
public class ChatBarAdapter extends MixChatListAdapter {

	public ChatBarAdapter(Context context, String groupId, EMMessage.ChatType chatType) {
		// Because the context is cast, any other context throws ClassCastException here.
		super(context, ImageLoader.getInstance(), groupId,
				((GroupChatActivity) context).getGroupOwner(), (String) null);
	}

	public void refresh() {
		refreshGroupList();
	}

	public void refreshSelectLast() {
		refreshGroupListSelectLast();
	}

	@Override
	public void refreshSeekTo(int position) {
		refreshAnchorSeekTo(position);
	}

	public void refreshSeekVoiceTo(String msgId) {
		refreshAnchorSeekToVoice(msgId);
	}

	@Override
	public EMMessage getItem(int position) {
		// Narrows the parent's item to EMMessage; the cast fails if the parent returns any other
		// type.
		return (EMMessage) super.getItem(position);
	}
}
