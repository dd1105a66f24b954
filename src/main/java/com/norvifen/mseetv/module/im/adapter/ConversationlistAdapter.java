/*
 * Adapter that turns a list of chat conversations into list rows, each showing a title, an avatar,
 * a digest of the last message, its time, an unread badge and a send-failure icon.
 * updateConversationData swaps in the backing list and triggers a redraw. getView then reads each
 * conversation's last message, preferring string attributes carried on that message. When an
 * attribute lookup throws, it falls back to the locally stored Conversation record from
 * ConversationManager, which also decides the top background and the block icon per conversation
 * id. getMessageDigest turns the message into text, and processText renders smileys and, for gift
 * messages, fills the row's gift area instead of the plain text line.
 */
package com.norvifen.mseetv.module.im.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.norvifen.mseetv.view.CircularImage;
import com.norvifen.mseetv.view.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Date;

public class ConversationlistAdapter extends BAdapter {
	private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Context context;
	/**
	 * Backing list. It starts empty, so getCount returns 0 before the first update, and
	 * updateConversationData replaces it by reference.
	 */
	private ArrayList<EMConversation> conversationData;
	private ConversationManager manager;
	
	public ConversationlistAdapter(Context context,ConversationManager manager) {
		super(context);
		this.context = context;
		this.manager = manager;
		conversationData = new ArrayList<EMConversation>();
	}
	

	/**
	 * Avatars are cached in memory and on disk, downsampled by powers of two and decoded as
	 * RGB_565, which uses half the memory of ARGB_8888. Failed loads and empty URIs show the
	 * default header icon.
	 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.header_icon_default)
				.showImageForEmptyUri(R.drawable.header_icon_default)
				.build();
	}

	
	
	/**
	 * The caller's list becomes the adapter's list itself, so later changes the caller makes to it
	 * show up on the next redraw.
	 */
	public void updateConversationData(ArrayList<EMConversation> conversationData){
		this.conversationData = conversationData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return conversationData.size();
	}

	@Override
	public Object getItem(int position) {
		return conversationData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when an update reorders conversations.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: view lookups run once per inflated row and are cached in its tag.
		// Recycled rows reuse them, so every visible field must be set on each call, or values
		// from another conversation stay on screen.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.beauty_msg_item, parent,false);
			holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.conversation_item_root);
			holder.conversationIcon = (CircularImage) convertView.findViewById(R.id.conversation_icon);
			holder.groupTips = (ImageView) convertView.findViewById(R.id.group_tips);
			holder.conversationName = (TextView) convertView.findViewById(R.id.conversation_name);
			holder.lastMsgTime = (TextView) convertView.findViewById(R.id.last_msg_time);
			holder.lastMsgSender = (TextView) convertView.findViewById(R.id.lastmsg_sender);
			holder.lastMsgContent = (TextView) convertView.findViewById(R.id.lastmsg_content);
			holder.unreadCount = (TextView) convertView.findViewById(R.id.unread_count);
			holder.msgStatus = (ImageView) convertView.findViewById(R.id.msg_status);
			holder.gift_wrapper = (LinearLayout)convertView.findViewById(R.id.gift_wrapper);
			holder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
			holder.gift_dir = (TextView) convertView.findViewById(R.id.gift_dir);
			holder.gift_num = (TextView) convertView.findViewById(R.id.gift_num);
			holder.gift_preview = (ImageView) convertView.findViewById(R.id.gift_preview);
			holder.groupBlock = (ImageView)convertView.findViewById(R.id.group_block);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		EMConversation conversation = conversationData.get(position);
		 //获取用户username或者群组groupid
		boolean top = manager.isTop(conversation.getUserName());
		// Both branches set the background, so a recycled row never keeps another row's top
		// highlight; the block icon below follows the same rule.
		if(top) {
			holder.rootLayout.setBackgroundResource(R.drawable.top_layout_bg);
		}else {
			holder.rootLayout.setBackgroundResource(R.drawable.top_layout_bg_normal);
		}
		boolean isBlocked = manager.isBlocked(conversation.getUserName());
		if(isBlocked) {
			holder.groupBlock.setVisibility(View.VISIBLE);
		}else {
			holder.groupBlock.setVisibility(View.GONE);
		}
        // The last message is dereferenced below without a null check, so every conversation given
        // to the adapter must hold at least one message.
        EMMessage lastMessage = conversation.getLastMessage();
        // The stored record is consulted only when a message attribute is missing, and it may be
        // null; every fallback checks for that.
        Conversation con = manager.getConversation(conversation.getUserName());
        
        if(conversation.isGroup()) { //群聊
        	String groupName = "";
        	String groupIcon = "";
        	// The group title comes from the message's group-nick attribute. If that throws, the
        	// stored groupName is used, and a null or empty value becomes "". For example, a
        	// missing attribute and no stored record gives an empty title.
        	try {
        		groupName = lastMessage.getStringAttribute("msgAttrGroupNick");
				
			} catch (EaseMobException e1) {
				e1.printStackTrace();
				if(con != null) {
					groupName = con.groupName;
				}
				if(TextUtils.isEmpty(groupName)) {
					groupName = "";
				}
			}
        	holder.conversationName.setText(groupName);
        	try {
				groupIcon = lastMessage.getStringAttribute("msgAttrGroupIcon");
			} catch (EaseMobException e) {
				e.printStackTrace();
				if(con != null) {
					groupIcon = con.groupIcon;
				}
				if(TextUtils.isEmpty(groupIcon)) {
					groupIcon = "";
				}
			}
        	// Unlike the title and icon, the sender nick skips the stored record and falls
        	// straight back to "Ta". It is shown as "nick:" before the content.
        	String sender = "";
        	try {
				sender = lastMessage.getStringAttribute("msgAttrNick");
			} catch (EaseMobException e) {
				e.printStackTrace();
				sender = "Ta";
			}
        	holder.groupTips.setVisibility(View.VISIBLE);
        	holder.lastMsgSender.setVisibility(View.VISIBLE);
        	holder.lastMsgSender.setText(StringUtils.getRealString(sender) + ":");
        	displayImage(groupIcon, holder.conversationIcon, "icon");
        }else{
        	holder.groupTips.setVisibility(View.GONE);
        	// For a received message, the peer's own attributes (msgAttrNick and msgAttrIcon) name
        	// the row. For a sent message, the other party's details are read from
        	// msgAttrOtherNick and msgAttrOtherIcon. Each falls back to the stored personName or
        	// personIcon, then to "Ta" or "".
        	if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
				//接收消息,显示发送人
				String nick = "";
				String icon = "";
				try {
					nick = lastMessage.getStringAttribute("msgAttrNick");
				} catch (EaseMobException e) {
					e.printStackTrace();
					if(con != null) {
						nick = con.personName;
					}
					if(TextUtils.isEmpty(nick)) {
						nick = "Ta";
					}
				}
				try {
					icon = lastMessage.getStringAttribute("msgAttrIcon");
				} catch (EaseMobException e) {
					e.printStackTrace();
					if(con != null) {
						icon = con.personIcon;
					}
					if(TextUtils.isEmpty(icon)) {
						icon = "";
					}
				}
				holder.conversationName.setText(StringUtils.getRealString(nick));
				displayImage(icon, holder.conversationIcon, "icon");
			}else {
				String nick = null;
				try {
					nick = lastMessage.getStringAttribute("msgAttrOtherNick");
				} catch (EaseMobException e) {
					e.printStackTrace();
					if(con != null) {
						nick = con.personName;
					}
					if(TextUtils.isEmpty(nick)) {
						nick = "Ta";
					}
				}
				String icon = null;
				try {
					icon = lastMessage.getStringAttribute("msgAttrOtherIcon");
				} catch (EaseMobException e) {
					e.printStackTrace();
					if(con != null) {
						icon = con.personIcon;
					}
					if(TextUtils.isEmpty(icon)) {
						icon = "";
					}
				}	
				holder.conversationName.setText(StringUtils.getRealString(nick));
				displayImage(icon, holder.conversationIcon, "icon");
			}
			// The sender line is used only for groups and is hidden here because the row may have
			// been recycled from a group.
			holder.lastMsgSender.setVisibility(View.GONE);
        }
        
        //获取消息内容
		String body = getMessageDigest(lastMessage, (context));
		// processText may switch the row to the gift layout as a side effect before this span is
		// set on the text line.
		Spannable span = processText(body, lastMessage,holder,conversation);
        try {
			// Colours the reply target. For "回复@abc:hi", a is 2 (the first '@') and b is 6 (the
			// first ':'), so "@abc" is coloured. Any exception here is swallowed, which leaves the
			// text uncoloured.
			if(body.startsWith("回复@")) {
				int a = body.indexOf("@");
				int b = body.indexOf(":");
				if(b > a) {
					span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.xq_text_color2)), a, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}
		holder.lastMsgContent.setText(span, TextView.BufferType.SPANNABLE);
        
        //判断发送方状态
        if (lastMessage.direct == EMMessage.Direct.SEND) {
        	// The failure icon appears only for outgoing messages in FAIL status; every other case
        	// hides it so recycled rows are cleared.
        	if (lastMessage.status == EMMessage.Status.FAIL ) {
	            holder.msgStatus.setVisibility(View.VISIBLE);
        	} else {
        		holder.msgStatus.setVisibility(View.GONE);
	        }
        }else{
        	holder.msgStatus.setVisibility(View.GONE);
        }
        
        // getMsgTime is in milliseconds, which is what Date expects; the SDK's DateUtils turns it
        // into display text.
        holder.lastMsgTime.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        
        //未读消息数
        int unread = conversation.getUnreadMsgCount();
        // The badge is capped: 5 shows "5", 150 shows "99+", and 0 hides it.
        if (unread!= 0) {
        	holder.unreadCount.setVisibility(View.VISIBLE);
        	if(unread > 99){
        		holder.unreadCount.setText("99+");
        	}else{
        		holder.unreadCount.setText(String.valueOf(unread));
        	}
        } else {
        	holder.unreadCount.setVisibility(View.GONE);
        }
        
		return convertView;
	}
	
	/**
	 * Text messages give their content. Image, video and voice messages give their localized
	 * resource label wrapped in square brackets. Any other type logs an error and yields "".
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
        switch (message.getType()) {
            case TXT: //文本消息
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = txtBody.getMessage();
                break;
            case IMAGE: //图片消息
	                String strImg = context.getString(R.string.picture);
	                digest = "[" + strImg + "]";
                break;
            case VIDEO: //视频消息
	                String strVid = context.getString(R.string.video);
	                digest = "[" +strVid + "]";
                break;
            case VOICE: //语音消息
                String strVoi = context.getString(R.string.voice);
                digest = "[" + strVoi + "]";
                break;

            default:
                System.err.println("error, unknow type");
                return "";
        }

        return digest;
    }
	
	/**
	 * Row views cached in the convertView tag. The gift_* views form the gift block, which
	 * replaces lastMsgContent when the message is a gift.
	 */
	class ViewHolder {
		RelativeLayout rootLayout;
		CircularImage conversationIcon;
		ImageView groupTips;
		TextView conversationName;
		TextView lastMsgTime;
		TextView lastMsgSender;
		TextView lastMsgContent;
		TextView unreadCount;
		ImageView msgStatus;
		LinearLayout gift_wrapper;
		TextView gift_name;
		TextView gift_dir;
		TextView gift_num;
		ImageView gift_preview;
		ImageView groupBlock;
	}
	
	/**
	 * The returned span is always the smiley-rendered body. The gift handling only changes views
	 * in the holder.
	 */
	private Spannable processText(String body,EMMessage message,ViewHolder holder, EMConversation con) {
		String content = body;
		Spannable span = SmileUtils.getSmallerSmiledText(context, content);
		if(body != null){
			content = body;
			// PresentUtils decides whether the body is a gift. Element 1 of its split array is
			// used as the preview image URL, and an empty URL leaves the previous preview in
			// place.
			if(PresentUtils.isPresent(content)){
				String[] msg = PresentUtils.getPresentArray(content);
				String url = msg[1];
				Spannable gift_dir = null;
				
				
				// For a group gift, the name comes from the group-owner attribute, then the stored
				// ownerName, then the literal "群主" when neither is available.
				if(message.getChatType() == EMMessage.ChatType.GroupChat) {
					String nick = "";
					try {
						nick = message.getStringAttribute("msgAttrGroupOwnerName");
					} catch (EaseMobException e) {
						e.printStackTrace();
						Conversation conversation = manager.getConversation(con.getUserName());
						if(conversation != null) {
							if(TextUtils.isEmpty(conversation.ownerName)) {
								nick = "群主";
							}else {
								nick = conversation.ownerName;
							}
						}else {
							nick = "群主";
						}
					}
					gift_dir = PresentUtils.getPresentSpannable(context, content, nick);
					
				}else if(message.getChatType() == EMMessage.ChatType.Chat) {
					// For a private chat, the nick is the sender's when the message was received
					// and the other party's when it was sent; each falls back to "Ta". The boolean
					// tells getPrivatePresentSpannable which direction applies.
					if(message.direct == EMMessage.Direct.RECEIVE) {
						String nick = "";
						try {
							nick = message.getStringAttribute("msgAttrNick");
						} catch (EaseMobException e) {
							e.printStackTrace();
							nick = "Ta";
						}
						gift_dir = PresentUtils.getPrivatePresentSpannable(context, content, nick,true);
					}else {
						String nick = "";
						try {
							nick = message.getStringAttribute("msgAttrOtherNick");
						} catch (EaseMobException e) {
							e.printStackTrace();
							nick = "Ta";
						}
						gift_dir = PresentUtils.getPrivatePresentSpannable(context, content, nick,false);
					}
				}
				if(!TextUtils.isEmpty(url)){
					displayImage(url, holder.gift_preview, "image");
				}
				holder.gift_dir.setText(gift_dir, TextView.BufferType.SPANNABLE);
				// The gift block takes the text line's place. The else branch restores the text
				// line, which recycled rows need.
				holder.lastMsgContent.setVisibility(View.GONE);
				holder.gift_wrapper.setVisibility(View.VISIBLE);
			}else{
				holder.lastMsgContent.setVisibility(View.VISIBLE);
				holder.gift_wrapper.setVisibility(View.GONE);
			}
		}
		return span;
	}
	
}
