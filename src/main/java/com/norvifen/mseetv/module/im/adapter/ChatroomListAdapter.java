/*
 * Backs the group chat message list: it turns the conversation's messages into list rows of three
 * kinds (plain text, gift and robot menu) and wires their clicks and send status. Every rebuild
 * runs through the inner handler, which refills the message list from the conversation, dropping
 * the group owner's messages and any that are not text. After a rebuild, the activity's handler
 * (cHandler) is told to select the last row or seek to a position, and clicking a nickname or
 * message sends it message 100023 carrying that nick. The context passed in must be a
 * GroupChatActivity, because the constructor and several row bindings cast it.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.module.im.entity.Conversation;
import com.norvifen.mseetv.module.im.entity.PresentEntity;
import com.norvifen.mseetv.module.im.ui.AlertDialog;
import com.norvifen.mseetv.module.im.ui.ContextMenu;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.utils.PresentUtils;
import com.norvifen.mseetv.module.user.entity.BeautyLevel;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.SmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows stay empty until refresh, refreshSelectLast or refreshSeekTo queues a rebuild on the inner
 * handler.
 */
public class ChatroomListAdapter extends BAdapter {
	private static final String TAG = "ChatroomListAdapter";
	public static final int HANDLER_MESSAGE_RESEND = 3;

	private Activity activity;
	/**
	 * Fetched once in the constructor; every rebuild reads its messages from this object.
	 */
	private EMConversation conversation;
	private EMMessage.ChatType chatType;
	private String username;
	/**
	 * Read once at construction. Messages from this sender are left out of the list, and they are
	 * the ones shown with the group_owner label when they have no nick attribute.
	 */
	private String groupOwner;
	private LayoutInflater inflater;
	/**
	 * The activity's handler; it receives 100017 (select last), 100018 (seek, with the position in
	 * arg1) and 100023 (nick to mention).
	 */
	private Handler cHandler = null;
	// 数据模型
	private List<EMMessage> messages = null;

	// 数据库管理工具
	private DatabaseHelper dbHelper;
	private ConversationManager manager;

	// 消息类型
	private static final int MESSAGE_TYPE_RECV_NORMAL = 0;
	/**
	 * View type values must stay within 0 to getViewTypeCount() - 1, which is 0 to 2 here.
	 */
	private static final int MESSAGE_TYPE_RECV_PRESENT = 1;
	private static final int MESSAGE_TYPE_RECV_ROBOT = 2;

	/**
	 * Casts the context to both Activity and GroupChatActivity, so any other context throws
	 * ClassCastException here.
	 */
	public ChatroomListAdapter(Context context, String username,
			EMMessage.ChatType chatType, Handler handler) {
		super(context);
		this.setNeedFadeIn(false);
		this.activity = (Activity) context;
		this.inflater = LayoutInflater.from(context);
		this.cHandler = handler;
		this.messages = new ArrayList<EMMessage>();
		this.conversation = EMChatManager.getInstance().getConversation(
				username);
		this.chatType = chatType;
		this.username = username;
		this.groupOwner = ((GroupChatActivity) context).getGroupOwner();
		initManager();
	}

	private void initManager() {
		dbHelper = DatabaseHelper.getHelper(activity);
		manager = ConversationManager.getInstance(activity);
	}

	/**
	 * Both messages go to the same handler and are handled in order, so the list is rebuilt before
	 * the activity is told to seek; for example, position 5 arrives as arg1 = 5 of 100018.
	 */
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(100016));
		Message msg = handler.obtainMessage(100018);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	/**
	 * Skips posting when a rebuild is already queued, so a burst of calls collapses into one
	 * rebuild.
	 */
	public void refresh() {
		if (!handler.hasMessages(100016)) {
			Message msg = handler.obtainMessage(100016);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Queues a rebuild, then 100017, which the inner handler forwards to the activity once the new
	 * rows are in place.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(100016));
		handler.sendMessage(handler.obtainMessage(100017));
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	/**
	 * A position past the end yields null, which getItemViewType maps to type -1; negative
	 * positions are not guarded.
	 */
	@Override
	public EMMessage getItem(int position) {
		return messages != null && position < messages.size() ? messages
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct row types, which is the three MESSAGE_TYPE_RECV_*
		// constants.
		return 3;
	}

	/**
	 * Present is tested before robot, so a message that matches both counts as a gift row.
	 */
	@Override
	public int getItemViewType(int position) {

		EMMessage message = getItem(position);

		int type;
		if (message == null) {
			type = -1;// invalid
		} else {
			if (HXUtils.isPresentMessage(message)) {// 直播间的礼物消息
				type = MESSAGE_TYPE_RECV_PRESENT;
			} else if (HXUtils.isRobotMenuMessage(message)) {
				type = MESSAGE_TYPE_RECV_ROBOT;
			} else {// 其他所有消息
				type = MESSAGE_TYPE_RECV_NORMAL;
			}
		}
		return type;
	}

	/**
	 * Which fields get filled depends on the row type, and the rest stay null; the avatar, nick
	 * and level setters skip a null view. A robot row stores its content text view in userName.
	 */
	class ViewHolder {
		ImageView userIcon;
		TextView userName;
		ImageView userLevel;
		ProgressBar pb;
		ImageView status_iv;

		// 普通发言
		TextView msgContent;

		// 礼物
		TextView giftDir;
		TextView giftName;
		ImageView giftPreview;
		TextView giftNum;

		LinearLayout ll_container;
	}

	/**
	 * Repeats the classification in getItemViewType; both must agree, or a recycled row would
	 * carry a holder for the wrong layout.
	 */
	private View createViewByType(EMMessage message) {
		if (HXUtils.isPresentMessage(message)) {
			return inflater.inflate(R.layout.chat_room_present, null);
		} else if (HXUtils.isRobotMenuMessage(message)) {
			return inflater.inflate(R.layout.chat_room_robot, null);
		} else {
			return inflater.inflate(R.layout.chat_room_normal, null);
		}
	}

	/**
	 * ListView hands back a convertView only of the same view type, so a reused holder always has
	 * the fields its type needs.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EMMessage message = getItem(position);

		ViewHolder holder;
		int itemViewType;
		if (convertView == null) {
			holder = new ViewHolder();
			// 根据不同类型消息创建不同的view
			convertView = createViewByType(message);

			itemViewType = getItemViewType(position);

			if (itemViewType == MESSAGE_TYPE_RECV_NORMAL) {// 普通发言相关
				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.user_icon);
				holder.userName = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.userLevel = (ImageView) convertView
						.findViewById(R.id.user_level);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.msg_sending);
				holder.status_iv = (ImageView) convertView
						.findViewById(R.id.msg_status);
				holder.msgContent = (TextView) convertView
						.findViewById(R.id.msg_content);
			} else if (itemViewType == MESSAGE_TYPE_RECV_PRESENT) {
				holder.userIcon = (ImageView) convertView
						.findViewById(R.id.user_icon);
				holder.userName = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.userLevel = (ImageView) convertView
						.findViewById(R.id.user_level);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.msg_sending);
				holder.status_iv = (ImageView) convertView
						.findViewById(R.id.msg_status);
				holder.giftDir = (TextView) convertView
						.findViewById(R.id.gift_dir);
				holder.giftName = (TextView) convertView
						.findViewById(R.id.gift_name);
				holder.giftPreview = (ImageView) convertView
						.findViewById(R.id.gift_preview);
				holder.giftNum = (TextView) convertView
						.findViewById(R.id.gift_num);
			} else if (itemViewType == MESSAGE_TYPE_RECV_ROBOT) {
				holder.userName = (TextView) convertView
						.findViewById(R.id.robot_msg_content);
				holder.ll_container = (LinearLayout) convertView
						.findViewById(R.id.robot_more_layout);
				holder.status_iv = (ImageView) convertView
						.findViewById(R.id.msg_status);
			}
			// Storing the holder on the view lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置头像
		setUserAvatar(message, holder.userIcon);
		// 设置昵称
		setUserNick(message, holder.userName);
		// 设置等级图标
		setUserLevel(message, holder.userLevel);

		// Recomputed because the recycled-view path above never sets itemViewType.
		itemViewType = getItemViewType(position);
		if (itemViewType == MESSAGE_TYPE_RECV_NORMAL) {// 普通发言相关
			handleTextMessage(message, holder, position, convertView);
		} else if (itemViewType == MESSAGE_TYPE_RECV_PRESENT) {
			handlePresentMessage(message, holder, position, convertView);
		} else if (itemViewType == MESSAGE_TYPE_RECV_ROBOT) {
			handleRobotMessage(message, holder, position, convertView);
		}

		// For the user's own messages, tapping the status icon opens the resend dialog with
		// request code 5, but only for text messages. The row position is passed so the result can
		// find the message again.
		if (message.direct == Direct.SEND) {
			holder.status_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String title = activity.getResources().getString(
							R.string.sure_resend);
					String content = activity.getResources().getString(
							R.string.resend);
					Intent intent = new Intent(activity, AlertDialog.class);
					intent.putExtra("msg", title);
					intent.putExtra("title", content);
					intent.putExtra("cancel", true);
					intent.putExtra("position", position);
					intent.putExtra("isFromGroup", true);
					intent.putExtra("isFromTopList", false);
					// 显示重发消息的自定义alertdialog
					if (message.getType() == Type.TXT) {
						activity.startActivityForResult(intent, 5);
						return;
					}
				}
			});
		} else {
			// Received rows only hide the icon and set no listener.
			if (holder.status_iv != null) {
				holder.status_iv.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;

	}

	/**
	 * Shows the body text in the userName view, replacing the nick that getView set just before. A
	 * sent message whose status is not SUCCESS, FAIL or INPROGRESS is sent straight away; the
	 * row's views are not updated and errors are only logged.
	 */
	private void handleRobotMessage(EMMessage message, ViewHolder holder,
			int position, View convertView) {
		// The cast holds because refreshList keeps only TXT messages.
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		holder.userName.setText(txtBody.getMessage());
		if (message.direct == Direct.SEND) {
			switch (message.status) {
			case SUCCESS: // 发送成功
				break;
			case FAIL: // 发送失败
				break;
			case INPROGRESS: // 发送中
				break;
			default:
				EMChatManager.getInstance().sendMessage(message,
						new EMCallBack() {

							@Override
							public void onSuccess() {
							}

							@Override
							public void onError(int code, String error) {
								L.v(TAG, "onError code:" + code + ",error:"
										+ error);
							}

							@Override
							public void onProgress(int progress, String status) {

							}
						});
				break;
			}
		}
	}

	/**
	 * Handles the 2.0 gift format. Cash gifts show the generous-give text and the gift name in the
	 * cash colour; other gifts show the receiver's nick in the app colour. Both show the gift
	 * photo. Anything else goes to the 1.0 handler.
	 */
	@SuppressWarnings("unused")
	private void handlePresentMessage2_X(EMMessage message, ViewHolder holder,
			int position, View convertView) {
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		String content = txtBody.getMessage();
		// 2.0 礼物
		if (PresentUtils.isPresent2_0(message)) {
			PresentEntity entity = PresentUtils.getPresentObj(content);
			holder.giftName.setVisibility(View.VISIBLE);
			holder.giftPreview.setVisibility(View.VISIBLE);

			if (PresentUtils.isCashPresent2_0(message)) {
				// 慷慨送出[土豪金]
				holder.giftDir.setText(R.string.generous_give);
				holder.giftName.setText(entity.present.getGiftName());
				holder.giftName.setTextColor(activity.getResources()
						.getColor(R.color.give_cash_present_color));
			} else {
				// 送出
				holder.giftDir.setText(R.string.give);
				holder.giftName.setText(entity.receiverNick);
				holder.giftName.setTextColor(activity.getResources().getColor(
						R.color.msee_color));
			}
			// 加载图标
			displayImage(entity.present.getGiftPhotoUrl(), holder.giftPreview,
					"image");

			// 消息状态变化
			handleSendMessage(message, holder);
		} else {
			// 1.0 礼物
			handlePresentMessage(message, holder, position, convertView);
		}
	}

	/**
	 * Maps the send status to the spinner and the failure icon. Any other status (one not yet
	 * sent) starts a send. Received messages are left untouched; only the text and gift rows call
	 * this, and their layouts look up both views.
	 */
	private void handleSendMessage(EMMessage message, ViewHolder holder) {
		if (message.direct == Direct.SEND) {
			switch (message.status) {
			case SUCCESS: // 发送成功
				holder.pb.setVisibility(View.GONE);
				holder.status_iv.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.pb.setVisibility(View.GONE);
				holder.status_iv.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.pb.setVisibility(View.VISIBLE);
				holder.status_iv.setVisibility(View.GONE);
				break;
			default:
				sendMsgInBackground(message, holder);
				break;
			}
		}
	}

	// 1.0 礼物 兼容老版本
	private void handlePresentMessage(EMMessage message, ViewHolder holder,
			int pos, View convertView) {
		// Handles the 1.0 gift format. It hides the gift name, shows the preview image from the
		// parsed array, and builds the description from the content and the owner's nick.
		// Unrecognised content shows the unknown-type text.
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		String content = txtBody.getMessage();
		// 显示礼物信息
		if (PresentUtils.isPresent(content)) {
			holder.giftName.setVisibility(View.GONE);
			holder.giftPreview.setVisibility(View.VISIBLE);
			String[] presentArray = PresentUtils.getPresentArray(content);
			// Assumes the parsed array has at least two elements, with the image URL at index 1.
			String url = presentArray[1];
			String nick = getOwnerNick(message);
			displayImage(url, holder.giftPreview, "image");
			final SpannableString giftDir = PresentUtils
					.getPresentSpannable(activity, content, nick);
			holder.giftDir.setText(giftDir, BufferType.SPANNABLE);

			// The listener reads the message from the tag, so after recycling it acts on the row's
			// current message, not on the one captured when it was created.
			holder.giftDir.setTag(message);
			holder.giftDir.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					EMMessage msg = (EMMessage) view.getTag();
					if (msg.direct != Direct.SEND) {
						final String nick = getUserNick(msg);
						// Only received messages with a non-empty nick send 100023 to the
						// activity, which gets the nick to mention.
						if (!TextUtils.isEmpty(nick)) {
							Message msgs = cHandler.obtainMessage();
							msgs.what = 100023;
							msgs.obj = nick;
							cHandler.sendMessage(msgs);
						}
					}
				}
			});
		} else {
			holder.giftDir.setText(R.string.unknown_msg_type);
			holder.giftPreview.setVisibility(View.GONE);
		}

		// Send status is updated even when the gift content was unrecognised.
		handleSendMessage(message, holder);
	}

	/**
	 * Renders the emoji-expanded text and colours the mention in replies. Clicking the text of a
	 * received message sends its sender's nick to the activity as 100023.
	 */
	private void handleTextMessage(final EMMessage message,
			final ViewHolder holder, final int position, View convertView) {
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		String contentStr = txtBody.getMessage();
		Spannable span = SmileUtils.getSmallerSmiledText(activity, contentStr);
		// 设置内容
		try {
			// For "回复@Tom:hi", x = 2 and y = 6, so the span covers indices 2 to 5, "@Tom". y > x
			// skips the colour when there is no colon (y = -1) or the colon comes before the @.
			// Any exception leaves the text uncoloured.
			if (contentStr.startsWith("回复@")) {
				int x = contentStr.indexOf("@");
				int y = contentStr.indexOf(":");
				if (y > x) {
					span.setSpan(new ForegroundColorSpan(activity
							.getResources().getColor(R.color.xq_text_color2)),
							x, y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}

		holder.msgContent.setText(span, BufferType.SPANNABLE);

		holder.msgContent.setTag(message);

		// 点击空白处@XXX
		holder.msgContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				EMMessage msg = (EMMessage) view.getTag();
				if (msg.direct != Direct.SEND) {
					final String nick = getUserNick(msg);
					if (!TextUtils.isEmpty(nick)) {
						Message msgs = cHandler.obtainMessage();
						msgs.what = 100023;
						msgs.obj = nick;
						cHandler.sendMessage(msgs);
					}

				}
			}
		});
		// 消息状态变化
		handleSendMessage(message, holder);
	}

	/**
	 * 设置头像
	 */
	private void setUserAvatar(final EMMessage message, final ImageView imageView) {
		// Only text and gift rows have an avatar view; robot rows pass null and get nothing.
		if (imageView != null) {
			imageView.setTag(message);

			String icon = getUserAvatar(message);
			displayImage(icon, imageView, "icon");
			/**
			 * 跳转个人页
			 */
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EMMessage msg = (EMMessage) v.getTag();
					String uuid = "";
					String role = "";
					try {
						uuid = msg.getStringAttribute("msgAttrID");
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					try {
						role = msg.getStringAttribute("msgAttrRole");
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					// The profile page opens only when the message carries both the ID and role
					// attributes; a missing attribute leaves its value empty.
					if (!TextUtils.isEmpty(role) && !TextUtils.isEmpty(uuid)) {
						UIUtils.startPersonalPageActivity(activity, uuid, 1);
					}
				}
			});

			// The long-press menu is offered when the current user owns the group or canKick
			// allows it for this sender.
			final boolean isOwner = ((GroupChatActivity) context)
					.isSelfGroupOwner();
			boolean canKick = ((GroupChatActivity) context)
					.canKick(message.getFrom());
			boolean show = false;
			if (isOwner == true || canKick == true) {
				show = true;
			}
			/**
			 * 长按弹出菜单
			 */
			if (chatType != ChatType.ChatRoom
					&& message.direct == Direct.RECEIVE && show == true) {
				// Attached only for received messages outside the ChatRoom chat type. The menu
				// gets the sender id as uuid, while the blocked check uses the msgAttrID
				// attribute. It opens with request code 3.
				imageView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						EMMessage msg = (EMMessage) imageView.getTag();
						// Kept as the displayed name when the nick attribute is missing.
						String name = "???";
						String uuid = "";
						try {
							name = msg.getStringAttribute("msgAttrNick");
						} catch (EaseMobException e1) {
							e1.printStackTrace();
						}
						try {
							uuid = msg.getStringAttribute("msgAttrID");
						} catch (EaseMobException e1) {
							e1.printStackTrace();
						}
						Intent intent = new Intent(activity, ContextMenu.class);
						intent.putExtra("uuid", msg.getFrom());
						intent.putExtra("name", name);
						intent.putExtra("isOwner", isOwner);
						intent.putExtra("isBlocked",
								isUserBlocked(username, uuid));
						intent.putExtra("groupId", username);
						intent.putExtra("type", 100035);
						activity.startActivityForResult(intent, 3);
						return true;
					}
				});
			}
		}
	}

	/**
	 * Checks the group's blocked list from EMGroupManager for an exact match of uuid. If fetching
	 * the list throws, the list stays empty and the result is false.
	 */
	public boolean isUserBlocked(String groupId, String uuid) {
		List<String> bUsers = new ArrayList<String>();
		boolean blocked = false;
		try {
			bUsers = EMGroupManager.getInstance().getBlockedUsers(groupId);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		for (String user : bUsers) {
			if (user.equals(uuid)) {
				blocked = true;
				break;
			}
		}
		return blocked;
	}

	/**
	 * When an attribute is missing, the level defaults to "0" and the role to "1". A level of " 12
	 * " is trimmed and parsed as 12. A non-numeric level is logged and returns early, leaving
	 * whatever icon the recycled view held.
	 */
	private void setUserLevel(EMMessage message, ImageView imageView) {
		if (imageView != null) {

			String level = "0";
			try {
				level = message.getStringAttribute("msgAttrLevel");
			} catch (EaseMobException e1) {
				e1.printStackTrace();
			}

			String role = "1";
			try {
				role = message.getStringAttribute("msgAttrRole");
			} catch (EaseMobException e1) {
				e1.printStackTrace();
			}

			if (!TextUtils.isEmpty(level)) {
				int lvl;
				try {
					lvl = Integer.parseInt(level.trim());
				} catch (NumberFormatException e) {
					L.v(TAG, "invalid level:" + level);
					return;
				}
				// Role "1" picks a wealth level icon; every other role picks a beauty level icon.
				if ("1".equals(role)) {// 是土豪
					WealthLevel wealthLevel = Common.getWealthLevel(lvl);
					if (wealthLevel != null) {
						imageView.setImageDrawable(wealthLevel.getLvlSmallIcon());
					}
				} else {
					BeautyLevel bl = Common.getBeautyLevel2(lvl);
					if (bl != null) {
						imageView.setImageDrawable(bl.getLvlSmallIcon());
					}
				}
			}
		}
	}

	/**
	 * 获取头像地址
	 * 
	 * @param message
	 * @return
	 */
	private String getUserAvatar(EMMessage message) {
		// The user's own small header from the local database is used only when a sent message
		// lacks the icon attribute; a received message without it yields "".
		String headerSmall = dbHelper.getUserInfo().getHeaderSmall();
		String icon = "";
		try {
			icon = message.getStringAttribute("msgAttrIcon");
		} catch (EaseMobException e) {
			e.printStackTrace();
			if (message.direct == Direct.SEND) {
				icon = headerSmall;
			}
		}
		return icon;
	}

	/**
	 * Uses the message's owner-name attribute first. Without it, the stored conversation's
	 * ownerName is used, then the activity's owner name overrides it. Each is skipped when it
	 * matches ^1\d{10}$ (a 1 followed by ten digits, e.g. "12345678901"). If nothing is left, the
	 * group_owner string is used.
	 */
	private String getOwnerNick(EMMessage message) {
		String nick = "";

		Conversation con = manager.getConversation(conversation.getUserName());
		try {
			nick = message.getStringAttribute("msgAttrGroupOwnerName");
		} catch (EaseMobException e) {
			e.printStackTrace();
			if (!Utils.checkcompileString("^1\\d{10}$", con.ownerName)) {
				nick = con.ownerName;
			}
			if (!Utils.checkcompileString("^1\\d{10}$",
					((GroupChatActivity) context).getOwnerName())) {
				nick = ((GroupChatActivity) context).getOwnerName();
			}
			if (TextUtils.isEmpty(nick)) {
				nick = activity.getResources().getString(R.string.group_owner);
			}
		}

		return nick;
	}

	/**
	 * Uses the nick attribute first. Without it, the group owner gets the group_owner string and
	 * anyone else gets the sender id. An id longer than 15 characters is cut to its first 16, so
	 * 20 characters become 16, while a 15-character id is kept whole.
	 */
	private String getUserNick(EMMessage message) {
		String nick = "";
		try {
			nick = message.getStringAttribute("msgAttrNick");
		} catch (EaseMobException e) {
			e.printStackTrace();
			if (message.getFrom().equals(groupOwner)) {
				nick = activity.getResources().getString(R.string.group_owner);
			} else {
				nick = message.getFrom();
				if (nick.length() > 15) {
					nick = nick.substring(0, 16);
				}
			}
		}
		return nick;
	}

	/**
	 * 设置昵称
	 */
	private void setUserNick(final EMMessage message, final TextView textView) {
		// The displayed nick passes through StringUtils.getRealString, but clicks send the raw
		// getUserNick value, and only for received messages.
		if (textView != null) {
			textView.setTag(message);
			String userNick = StringUtils.getRealString(getUserNick(message));
			textView.setText(userNick);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					EMMessage msg = (EMMessage) textView.getTag();
					if (msg.direct != Direct.SEND) {
						final String nick = getUserNick(msg);
						if (!TextUtils.isEmpty(nick)) {
							Message msgs = cHandler.obtainMessage();
							msgs.what = 100023;
							msgs.obj = nick;
							cHandler.sendMessage(msgs);
						}
					}
				}
			});
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 * @param holder
	 */
	public void sendMsgInBackground(final EMMessage message,
			final ViewHolder holder) {
		// Shows the spinner before the asynchronous send. Success and error both end in
		// updateSendedView, which reads the status the SDK set.
		holder.status_iv.setVisibility(View.GONE);
		holder.pb.setVisibility(View.VISIBLE);

		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				updateSendedView(message, holder);
			}

			@Override
			public void onError(int code, String error) {
				L.v(TAG, "onError code:" + code + ",error:" + error);
				updateSendedView(message, holder);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * SDK callbacks are not on the UI thread, so the view change is posted to it.
	 * notifyDataSetChanged re-binds every row, because by then the holder may belong to a
	 * different message.
	 */
	private void updateSendedView(final EMMessage message,
			final ViewHolder holder) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (message.status == EMMessage.Status.SUCCESS) {
					holder.pb.setVisibility(View.GONE);
					holder.status_iv.setVisibility(View.GONE);
				} else if (message.status == EMMessage.Status.FAIL) {
					holder.pb.setVisibility(View.GONE);
					holder.status_iv.setVisibility(View.VISIBLE);
					Utils.ToastS(R.string.msg_send_failed);
				}

				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 一般更新
			case 100016:
				refreshList();
				break;
			// 通知界面选中最后一条
			case 100017:
				// Forwarded only after any 100016 queued before it has rebuilt the list.
				Message refreshMsg = cHandler.obtainMessage();
				refreshMsg.what = 100017;
				cHandler.sendMessage(refreshMsg);
				break;

			case 100018:
				int position = msg.arg1;
				Message refreshSeek = cHandler.obtainMessage();
				refreshSeek.what = 100018;
				refreshSeek.arg1 = position;
				cHandler.sendMessage(refreshSeek);
				break;
			}
		}

		// Rebuilds the whole list from the conversation each time, then notifies the ListView.
		private void refreshList() {
			messages.clear();
			// 获取当前conversation对象
			List<EMMessage> msg = conversation.getAllMessages();

			for (int i = 0; i < msg.size(); i++) {
				EMMessage emMessage2 = conversation.getMessage(i);

				// 过滤群主发送的消息
				if (emMessage2.getFrom().equals(groupOwner)) {
					continue;
				}

				// Keeping only TXT messages is what lets the row handlers cast every body to
				// TextMessageBody.
				if (emMessage2.getType() == EMMessage.Type.TXT) {
					if (emMessage2 != null) {
						messages.add(emMessage2);
					}
				}
			}
			notifyDataSetChanged();
		}
	};
}
