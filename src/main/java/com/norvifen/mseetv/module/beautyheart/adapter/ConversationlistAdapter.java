/*
 * Shows the chat conversation list. Each row holds the peer or group name and avatar, a digest of
 * the last message or a gift card, the message time, an unread badge, a failed-send marker and
 * pinned or blocked styling. refresh posts a message to an internal Handler, which reads all
 * conversations from EMChatManager, drops empty ones and puts pinned conversations before the
 * rest, each group newest first. getView takes names and icons from attributes on the last
 * message, falling back to the Conversation record kept by ConversationManager. processText
 * switches each row between the plain-text and gift layouts.
 */
package com.norvifen.mseetv.module.beautyheart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BAdapter;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.module.im.entity.Conversation;
import com.norvifen.mseetv.module.im.utils.PresentUtils;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.view.SmileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class ConversationlistAdapter extends BAdapter {

	private Context context;
	/**
	 * The rows that are displayed; after a refresh it holds the pinned conversations followed by
	 * all the others.
	 */
	private List<EMConversation> data;
	/**
	 * Scratch list for unpinned conversations, cleared and merged into data on every refresh.
	 */
	private ArrayList<EMConversation> list;
	private LayoutInflater inflater;
	private ConversationManager manager;

	public ConversationlistAdapter(Context context, ConversationManager manager) {
		super(context);
		this.setNeedFadeIn(false);
		this.context = context;
		this.manager = manager;
		
		this.list = new ArrayList<EMConversation>();
		this.data = new ArrayList<EMConversation>();
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the displayed list by reference; the next refresh clears and refills whichever list
	 * data then points to.
	 */
	public void updateConversationData(List<EMConversation> conversationData) {
		this.data = conversationData;
		notifyDataSetChanged();
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Orders conversations newest last message first. Returning 1 when con2 is newer puts con2
		// ahead, so times 3 and 9 sort as 9, 3. Equal times compare as 0, and Collections.sort is
		// stable, so those keep their previous order.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	
	public void refresh(){
		// Posts only when no refresh is already queued, so a burst of calls collapses into one
		// rebuild. The handler uses the no-argument constructor, so it runs on the looper of the
		// thread that created the adapter.
		if (!handler.hasMessages(100016)) {
			Message msg = handler.obtainMessage(100016);
			handler.sendMessage(msg);
		}
	}
	/**
	 * MessageHandler handler
	 */
	private Handler handler = new Handler() {
		// Clears both lists, then puts every conversation that has at least one message into data
		// if it is pinned, or into list otherwise. It sorts each list by last message time and
		// appends list to data. For example, pinned A at time 5 plus unpinned B at 9 and C at 3
		// gives A, B, C.
		private void refreshList() {
				list.clear();
				data.clear();
				EMChatManager chatManager = EMChatManager.getInstance();
				Hashtable<String, EMConversation> conversations = chatManager.getAllConversations();

				for (EMConversation conversation : conversations.values()) {
					if (conversation.getAllMessages().size() != 0) {
						if(manager.isTop(conversation.getUserName())){
							data.add(conversation);
						}else{
							list.add(conversation);
						}
					}
				}
				sortConversationByLastChatTime(data);
				sortConversationByLastChatTime(list);
				
				data.addAll(list);
				notifyDataSetChanged();
		}

		// Only what 100016, the value refresh posts, triggers a rebuild; any other message is
		// ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 100016:
				refreshList();
				break;
			}
		}
	};
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with the parent and attachToRoot false applies the row layout's own layout
			// params without adding the view to the list.
			convertView = this.inflater.inflate(R.layout.beauty_msg_item, parent, false);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.conversation_item_root);
			holder.conversationIcon = (ImageView) convertView.findViewById(R.id.conversation_icon);
			holder.groupTips = (ImageView) convertView.findViewById(R.id.group_tips);
			holder.conversationName = (TextView) convertView.findViewById(R.id.conversation_name);
			holder.lastMsgTime = (TextView) convertView.findViewById(R.id.last_msg_time);
			holder.lastMsgSender = (TextView) convertView.findViewById(R.id.lastmsg_sender);
			holder.lastMsgContent = (TextView) convertView.findViewById(R.id.lastmsg_content);
			holder.unreadCount = (TextView) convertView.findViewById(R.id.unread_count);
			holder.msgStatus = (ImageView) convertView.findViewById(R.id.msg_status);
			holder.gift_wrapper = (LinearLayout) convertView.findViewById(R.id.gift_wrapper);
			holder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
			holder.gift_dir = (TextView) convertView.findViewById(R.id.gift_dir);
			holder.gift_num = (TextView) convertView.findViewById(R.id.gift_num);
			holder.gift_preview = (ImageView) convertView.findViewById(R.id.gift_preview);
			holder.groupBlock = (ImageView) convertView.findViewById(R.id.group_block);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取与此用户/群组的会话
		EMConversation conversation = this.data.get(position);
		//判断置顶
		boolean top=manager.isTop(conversation.getUserName());
		// Pinned rows get their own background selector. Both branches set a background, so a
		// recycled row never keeps the wrong one; the block icon is handled the same way below.
		if(top){
			holder.rootLayout.setBackgroundResource(R.drawable.listview_topitem_click_selector);
		}else{
			holder.rootLayout.setBackgroundResource(R.drawable.listview_click_selector);
		}
		boolean isBlocked = manager.isBlocked(conversation.getUserName());
		if (isBlocked) {
			holder.groupBlock.setVisibility(View.VISIBLE);
		}else{
			holder.groupBlock.setVisibility(View.GONE);
		}
		EMMessage lastMessage = conversation.getLastMessage();

		// Fetched once as the fallback source for names and icons. It is used when reading a
		// last-message attribute throws EaseMobException, which signals that the attribute is
		// missing.
		Conversation con = manager.getConversation(conversation.getUserName());
		// Group rows take the name and icon from msgAttrGroupNick and msgAttrGroupIcon, then the
		// stored group name and icon, then "". The sender line shows msgAttrNick followed by ":",
		// or "Ta:" when that attribute is missing.
		if (conversation.isGroup()) {

			String groupNick = "";
			String groupIcon = "";
			try {
				groupNick = lastMessage.getStringAttribute("msgAttrGroupNick");
			} catch (EaseMobException e1) {
				e1.printStackTrace();
				if (con != null) {
					groupNick = con.groupName;
				}
				if(TextUtils.isEmpty(groupNick)){
					groupNick = "";
				}
			}
			holder.conversationName.setText(groupNick);

			try {
				groupIcon = lastMessage.getStringAttribute("msgAttrGroupIcon");
			} catch (EaseMobException e1) {
				e1.printStackTrace();
				if (con != null) {
					groupIcon = con.groupIcon;
				}
				if(TextUtils.isEmpty(groupIcon)){
					groupIcon = "";
				}
			}
			String senderNick = "";

			try {
				senderNick = lastMessage.getStringAttribute("msgAttrNick");
			} catch (EaseMobException e) {
				e.printStackTrace();
				senderNick = "Ta";
			}
			holder.groupTips.setVisibility(View.VISIBLE);
			holder.lastMsgSender.setVisibility(View.VISIBLE);
			holder.lastMsgSender.setText(StringUtils.getRealString(senderNick) + ":");
			displayImage(groupIcon, holder.conversationIcon, "icon");

		} else {
			holder.groupTips.setVisibility(View.GONE);
			// One-to-one rows show the peer. A received message carries the peer in msgAttrNick
			// and msgAttrIcon, and a sent one carries it in msgAttrOtherNick and msgAttrOtherIcon.
			// Missing attributes fall back to the stored personName and personIcon, then to "Ta"
			// for the name and "" for the icon.
			if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
				String nick = "";
				String iconUrl = "";
				try {
					nick = lastMessage.getStringAttribute("msgAttrNick");
				} catch (EaseMobException e) {
					e.printStackTrace();
					if(con!=null){
						nick=con.personName;
					}
					if(TextUtils.isEmpty(nick)){
						nick = "Ta";
					}
					
				}
				try {
					iconUrl = lastMessage.getStringAttribute("msgAttrIcon");
				} catch (EaseMobException e) {
					e.printStackTrace();
					if(con!=null){
						iconUrl = con.personIcon;
					}
					if(TextUtils.isEmpty(iconUrl)){
						iconUrl = "";
					}
				}
				// 用户帐号昵称
				holder.conversationName.setText(StringUtils.getRealString(nick));
				displayImage(iconUrl, holder.conversationIcon, "icon");
			} else {
				// 显示接收消息的昵称头像
				String nick = null;
				try {
					nick = lastMessage.getStringAttribute("msgAttrOtherNick");
				} catch (EaseMobException e) {
					e.printStackTrace();
					if(con!=null){
						nick=con.personName;
					}
					
					if(TextUtils.isEmpty(nick)){
						nick = "Ta";
					}
				}
				
				String iconUrl = null;
				try {
					iconUrl = lastMessage.getStringAttribute("msgAttrOtherIcon");
					
				} catch (EaseMobException e) {
					e.printStackTrace();
					if(con!=null){
						iconUrl=con.personIcon;
					}
					
					if(TextUtils.isEmpty(iconUrl)){
						iconUrl = "";
					}
				}

				holder.conversationName.setText(StringUtils.getRealString(nick));

				// 显示同自己聊天的头像
				displayImage(iconUrl, holder.conversationIcon, "icon");
			}
			// Private rows never show a sender prefix; hiding it here undoes the group branch when
			// a group row's view is reused.
			holder.lastMsgSender.setVisibility(View.GONE);
		}
		// processText also chooses between the text and gift layouts for this row and fills in the
		// gift card.
		String content = getMessageDigest(lastMessage, (this.context), holder);
		Spannable span = processText(content, lastMessage, holder, conversation);
		try {
			// Here the reply highlight stops at an ASCII colon. "回复@abc:hi" gives x = 2 and y = 6,
			// which colours "@abc"; with no colon after the @, nothing is coloured and any
			// exception is swallowed.
			if (content.startsWith("回复@")) {
				int x = content.indexOf("@");
				int y = content.indexOf(":");
				if (y > x) {
					span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xq_text_color2)), x, y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}
		holder.lastMsgContent.setText(span, TextView.BufferType.SPANNABLE);

		// The failure marker is shown only for a sent message whose status is FAIL; every other
		// case hides it.
		if (lastMessage.direct == EMMessage.Direct.SEND) {
			if (lastMessage.status == EMMessage.Status.FAIL) {
				holder.msgStatus.setVisibility(View.VISIBLE);
			} else {
				holder.msgStatus.setVisibility(View.GONE);
			}
		} else {
			holder.msgStatus.setVisibility(View.GONE);
		}

		holder.lastMsgTime.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
		// The unread badge is hidden at 0, shows the number from 1 to 99, and shows "99+" above
		// that, so 120 displays as "99+".
		int count = conversation.getUnreadMsgCount();
		// 设置未读消息
		if (count != 0) {// 有未读消息
			holder.unreadCount.setVisibility(View.VISIBLE);
			if (count > 99) {
				holder.unreadCount.setText("99+");
			} else {
				holder.unreadCount.setText(String.valueOf(count));
			}

		} else {
			holder.unreadCount.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 根据消息体中是否有数据，及消息的类型，获取到与此消息相关的提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context, ViewHolder holder) {
		String digest = "";
		// Text messages return the body text unchanged. Image, video and voice messages become
		// their localized label in square brackets. Any other type is logged to stderr and yields
		// "", which leaves the row's text empty.
		switch (message.getType()) {
		case TXT: // 文本消息
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			digest = txtBody.getMessage();
			return digest;
		case IMAGE: // 图片消息
			String strImg = context.getString(R.string.picture);
			digest = "[" + strImg + "]";
			break;
		case VIDEO: // 视频消息
			String strVid = context.getString(R.string.video);
			digest = "[" + strVid + "]";
			break;
		case VOICE:// 语音消息
			String strVoi = context.getString(R.string.voice);
			digest = "[" + strVoi + "]";
			break;
		default:
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	private void processText2_0(EMMessage message, ViewHolder holder, EMConversation con) {

		if (PresentUtils.isPresent2_0(message)) {
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			String content = txtBody.getMessage();
			PresentUtils.getPresentObj(content);
		}

	}

	/**
	 * The emoji-rendered text is computed first and returned in every case; gift detection only
	 * decides which views are visible and fills in the gift card.
	 */
	private Spannable processText(String txt, EMMessage message, ViewHolder holder, EMConversation con) {
		Spannable span = SmileUtils.getSmallerSmiledText(this.context, txt);
		if (txt != null) {
			String content = txt;
			if (PresentUtils.isPresent(content)) {
				// Element 1 of the parsed gift fields serves as the preview image URL; when it is
				// empty, no image load is started.
				String url = PresentUtils.getPresentArray(content)[1];

				SpannableString giftDir = null;
				String nick ="";
				
					// Group gift text names the group owner: msgAttrGroupOwnerName first, then the
					// stored ownerName, and 群主 when neither is available.
					if (message.getChatType() == EMMessage.ChatType.GroupChat) {
					try {
						nick = message.getStringAttribute("msgAttrGroupOwnerName");
					} catch (EaseMobException e) {
						e.printStackTrace();
						Conversation conversation = manager.getConversation(con.getUserName());
						if (conversation != null) {
							if(TextUtils.isEmpty(conversation.ownerName)){
								nick = "群主";
							}else{
								nick = conversation.ownerName;
							}
						}else{
							nick = "群主";
						}
					}
					giftDir = PresentUtils.getPresentSpannable(context, content, nick);
				} else if (message.getChatType() == EMMessage.ChatType.Chat) {
					// Private gift text names the sender of a received gift (msgAttrNick) or the
					// recipient of a sent one (msgAttrOtherNick), using "Ta" when missing. The
					// boolean tells getPrivatePresentSpannable which direction applies.
					if (message.direct == EMMessage.Direct.RECEIVE) {

						try {
							nick = message.getStringAttribute("msgAttrNick");

						} catch (EaseMobException e) {
							e.printStackTrace();
							nick = "Ta";
							
						}

						giftDir = PresentUtils.getPrivatePresentSpannable(context, content, nick, true);

					} else {
						try {
							nick = message.getStringAttribute("msgAttrOtherNick");

						} catch (EaseMobException e) {
							e.printStackTrace();
							nick = "Ta";
						}
						giftDir = PresentUtils.getPrivatePresentSpannable(context, content, nick, false);
					}
				}

				if (!TextUtils.isEmpty(url)) {
					displayImage(url, holder.gift_preview, "image");
				}
				holder.gift_dir.setText(giftDir, TextView.BufferType.SPANNABLE);
				// Gift rows hide the plain text line and show the gift wrapper. The else branch
				// does the reverse, so a reused row ends up in the right layout either way.
				holder.lastMsgContent.setVisibility(View.GONE);
				holder.gift_wrapper.setVisibility(View.VISIBLE);
			} else {
				holder.lastMsgContent.setVisibility(View.VISIBLE);
				holder.gift_wrapper.setVisibility(View.GONE);
			}
		}

		return span;

	}

	class ViewHolder {

		RelativeLayout rootLayout;
		ImageView conversationIcon;
		ImageView groupTips;
		TextView conversationName;
		TextView lastMsgTime;
		TextView lastMsgSender;
		TextView lastMsgContent;
		TextView unreadCount;
		ImageView msgStatus;
		ImageView groupBlock;

		LinearLayout gift_wrapper;
		TextView gift_name;
		TextView gift_dir;
		TextView gift_num;
		ImageView gift_preview;
	}

}
