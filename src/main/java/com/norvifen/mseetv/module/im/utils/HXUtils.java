/*
 * Wraps the IM SDK in static helpers: login and logout, starting the two chat screens with their
 * extras, and stamping messages with string attributes. Outgoing messages get the stored user's
 * details through putSender, and group details through putGroup. History messages from the server
 * are rebuilt by createHistoryMessage with the same keys, so both kinds read back alike. Every
 * attribute goes through put, which turns null into an empty string.
 */
package com.norvifen.mseetv.module.im.utils;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.im.entity.Conversation;
import com.norvifen.mseetv.module.im.entity.MessageData;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.im.ui.PrivateChatActivity;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.StringUtils;

import java.io.File;

/**
 * IM account, chat screens and the msgAttr* attributes that carry sender and group details on
 * each message (read back by ConversationManager, the adapters and HXNotifier).
 */
public class HXUtils {
	private static final String TAG = "HXUtils";

	/** Logs into the IM server with the app uuid and the md5 of the password. */
	public static void loginHX(final String uuid, String md5Pwd, final String nick) {
		// The login is asynchronous, and its outcome arrives only in this callback.
		EMChatManager.getInstance().login(uuid, md5Pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				L.i(TAG, "login hx success: " + uuid + " " + nick);
				// After a successful login the SDK's groups and conversations are loaded. A
				// failure is only logged, and nothing retries.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
			}

			@Override
			public void onError(int code, String error) {
				L.i(TAG, "login hx failed: " + code + " " + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public static void loginOut() {
		EMChatManager.getInstance().logout();
	}

	/** The logged-in IM user (the app uuid), or null. */
	public static String getUserName() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	public static void startGroupChatActivity(Context context, String groupId, String icon, String groupName,
			String owner, String ownerName) {
		Intent intent = new Intent(context, GroupChatActivity.class);
		intent.putExtra(IMConstant.GROUPID_EXTRA, groupId);
		intent.putExtra(IMConstant.GROUPIcon_EXTRA, icon);
		intent.putExtra(IMConstant.GROUPName_EXTRA, groupName);
		intent.putExtra(IMConstant.GROUPOwner_EXTRA, owner);
		intent.putExtra(IMConstant.GROUPOwnerName_EXTRA, ownerName);
		context.startActivity(intent);
	}

	public static void startPrivateChatActivity(Context context, String uuid, String icon, String name) {
		// Without a role, the chat screen receives a null role extra.
		startPrivateChatActivity(context, uuid, icon, name, null);
	}

	/** role is "1" for a fan and "2" for a beauty. */
	public static void startPrivateChatActivity(Context context, String uuid, String icon, String name,
			String role) {
		Intent intent = new Intent(context, PrivateChatActivity.class);
		intent.putExtra(IMConstant.AnchorUuid_EXTRA, uuid);
		intent.putExtra(IMConstant.AnchorIcon_EXTRA, icon);
		intent.putExtra(IMConstant.AnchorName_EXTRA, name);
		intent.putExtra(IMConstant.AnchorRole_EXTRA, role);
		context.startActivity(intent);
	}

	/** Puts the logged-in user's and the group's details on a message sent to the group. */
	public static void setGroupAttribute(Context context, EMMessage message, Conversation conversation) {
		// The vip level is added only when a user is stored, since it comes from that user.
		UserInfo me = putSender(context, message);
		if (me != null) {
			put(message, IMConstant.MSG_ATTRIBUTE_VIP_LEVEL, String.valueOf(me.getFansVipLevel()));
		}
		// Group details are added whether or not a user is stored.
		putGroup(message, conversation);
	}

	/** Puts the logged-in user's details (msgAttr*) on a message; returns that user, null when none is stored. */
	public static UserInfo putSender(Context context, EMMessage message) {
		// With no stored user, the message gets no sender attributes at all and null is returned.
		UserInfo me = DatabaseHelper.getHelper(context).getUserInfo();
		if (me != null) {
			put(message, IMConstant.MSG_ATTRIBUTE_ID, me.getUuid());
			put(message, IMConstant.MSG_ATTRIBUTE_NICK,
					StringUtils.getUseableNickName(me.getUsername(), me.getNicename()));
			put(message, IMConstant.MSG_ATTRIBUTE_ICON, me.getHeaderSmall());
			put(message, IMConstant.MSG_ATTRIBUTE_ROLE, String.valueOf(me.getRole()));
			put(message, IMConstant.MSG_ATTRIBUTE_LEVEL, String.valueOf(me.getFansLevel()));
		}
		return me;
	}

	/** A history text message from the server, as received in the group (or sent, if it is ours). */
	public static EMMessage createTxtMessage(MessageData.MessageInfo msgInfo, Conversation conversation,
			boolean isGroup) {
		EMMessage message = createHistoryMessage(Type.TXT, msgInfo, conversation, isGroup);
		message.addBody(new TextMessageBody(msgInfo.msg));
		return message;
	}

	/** A history voice message; its msg is the voice file's path or url, its length unknown (0). */
	public static EMMessage createVoiceMessage(MessageData.MessageInfo msgInfo, Conversation conversation,
			boolean isGroup) {
		EMMessage message = createHistoryMessage(Type.VOICE, msgInfo, conversation, isGroup);
		message.addBody(new VoiceMessageBody(new File(msgInfo.msg), 0));
		return message;
	}

	private static EMMessage createHistoryMessage(Type type, MessageData.MessageInfo msgInfo,
			Conversation conversation, boolean isGroup) {
		// A null sender counts as not mine, so the message is built as a received one.
		boolean isMine = msgInfo.sfrom != null && msgInfo.sfrom.equals(getUserName());
		EMMessage message = isMine ? EMMessage.createSendMessage(type) : EMMessage.createReceiveMessage(type);
		message.setChatType(isGroup ? ChatType.GroupChat : ChatType.Chat);
		message.setFrom(msgInfo.sfrom);
		// In a group the recipient is the group id (conversation.username); in a single chat it is
		// msgInfo.sto. conversation is read below even for a single chat, so it must not be null.
		message.setReceipt(isGroup ? conversation.username : msgInfo.sto);
		// Without a server id, the message keeps the id it was created with.
		if (msgInfo.msg_id != null) {
			message.setMsgId(msgInfo.msg_id);
		}
		try {
			// Long.parseLong throws NumberFormatException for a null or non-numeric timestamp.
			// That exception is caught, and the message keeps its creation-time value.
			message.setMsgTime(Long.parseLong(msgInfo.timestamp));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		put(message, IMConstant.MSG_ATTRIBUTE_ID, msgInfo.sfrom);
		put(message, IMConstant.MSG_ATTRIBUTE_NICK, msgInfo.msgAttrNick);
		put(message, IMConstant.MSG_ATTRIBUTE_ICON, msgInfo.msgAttrIcon);
		// Numbers are stored as strings, so a level of 3 becomes "3".
		put(message, IMConstant.MSG_ATTRIBUTE_LEVEL, String.valueOf(msgInfo.msgAttrLevel));
		// The group owner is a beauty (role 2); everyone else in a group is a fan (role 1).
		put(message, IMConstant.MSG_ATTRIBUTE_ROLE,
				msgInfo.sfrom != null && msgInfo.sfrom.equals(conversation.groupOwner) ? "2" : "1");
		if (isGroup) {
			putGroup(message, conversation);
		}
		return message;
	}

	private static void putGroup(EMMessage message, Conversation conversation) {
		put(message, IMConstant.MSG_ATTRIBUTE_GROUP_ID, conversation.username);
		put(message, IMConstant.MSG_ATTRIBUTE_GROUP_NICK, conversation.groupName);
		put(message, IMConstant.MSG_ATTRIBUTE_GROUP_ICON, conversation.groupIcon);
		put(message, IMConstant.MSG_ATTRIBUTE_GROUP_OWNER, conversation.groupOwner);
		put(message, IMConstant.MSG_ATTRIBUTE_GROUP_OWNER_NAME, conversation.ownerName);
	}

	private static void put(EMMessage message, String key, String value) {
		// Every key is always set, so readers find an empty string rather than a missing
		// attribute.
		message.setAttribute(key, value == null ? "" : value);
	}

	/** A gift: the "*gift#..." text form or the JSON form tagged as a present. */
	public static boolean isPresentMessage(EMMessage message) {
		// Only text messages can be gifts. Other types return false before the body is cast.
		if (message.getType() != Type.TXT) {
			return false;
		}
		String content = ((TextMessageBody) message.getBody()).getMessage();
		return PresentUtils.isPresent(content) || PresentUtils.isPresent2_0(message);
	}

	/** A robot notice: the int attribute message_attr_type is MESSAGE_TYPE_ROBOT. */
	public static boolean isRobotMenuMessage(EMMessage message) {
		try {
			// A missing or non-int attribute makes the SDK throw EaseMobException, and that counts
			// as not a robot notice.
			return message.getIntAttribute(IMConstant.MESSAGE_ATTR_TYPE) == IMConstant.MESSAGE_TYPE_ROBOT;
		} catch (EaseMobException e) {
			return false;
		}
	}
}
