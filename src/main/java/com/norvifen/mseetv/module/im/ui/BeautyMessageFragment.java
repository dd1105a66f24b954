/*
 * Shows the chat tab: three notification shortcut rows sit above a list of chat conversations,
 * with pinned chats first and each group sorted newest first. The conversation list is rebuilt
 * from the chat SDK's in-memory conversations plus the pin and block flags stored by
 * ConversationManager. It is rebuilt on resume, on new-message events (posted through the
 * handler), when the user changes a chat from the long-press menu, and when the group listener
 * reports a removal or destroyed group. A tap opens private or group chat, using display data
 * taken from the last message's attributes, then from the stored record, and for groups a server
 * lookup as a last resort.
 */
package com.norvifen.mseetv.module.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.im.adapter.ConversationlistAdapter;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.module.im.entity.Conversation;
import com.norvifen.mseetv.module.im.entity.GroupDetailData;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.view.DeleteConversationDialog;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * Registers four listener kinds with different lifetimes: the broadcast receiver from onCreate to
 * onDestroy, the group listener from onCreateView to onDestroyView, and the SDK event listener
 * from onResume to onStop.
 */
public class BeautyMessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, EMEventListener {
	private static final String TAG = "BeautyMessageFragment";
	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can already use it to register the
	 * receiver.
	 */
	private Activity context;
	private ConversationManager manager;
	private Handler handler;
	private AlertDialog conversationDialog;
	/**
	 * What codes are handled on the handler; only REFRESH_CONVERSATION_LIST is sent from within
	 * this class.
	 */
	public static final int DELETE_CONVERSATION = 2005;
	public static final int TOP_CONVERSATION = 2004;
	public static final int BLOCK_CONVERSATION = 2007;
	private static final int REFRESH_CONVERSATION_LIST = 2006;
	private static final int TO_GROUP_CHAT = 2001;
	private static final int TO_PRIVATE_CHAT = 2002;
	private static final int GET_GROUP_INFO = 2003;
	/**
	 * Merged list handed to the adapter: pinned chats followed by the others; topConversationList
	 * is scratch space used to build it.
	 */
	private ArrayList<EMConversation> conversationList;
	private ArrayList<EMConversation> topConversationList;
	private ListView conversationListView;
	private RelativeLayout commentLayout;
	private RelativeLayout activitiesLayout;
	private RelativeLayout forPresentLayout;
	private ImageView commentNewMsg;
	private ImageView activitiesNewMsg;
	private ImageView forPresentNewMsg;
	private ConversationlistAdapter conversationAdapter;
	private LayoutInflater inflater;
	private HXApi hxApi;
	private boolean isRefreshing = false;
	private NotificationBroadcastReceiver notificationReceiver;
	private IntentFilter intentFilter;
	private DeleteConversationDialog deleteConversationDialog;
	private View rootView;
	private GroupListener groupListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both lists are created once and reused; getConversationList clears and refills them on
		// every rebuild.
		conversationList = new ArrayList<EMConversation>();
		topConversationList = new ArrayList<EMConversation>();
		notificationReceiver = new NotificationBroadcastReceiver();
		intentFilter = new IntentFilter("com.norvifen.mseetv.notification");
		context.registerReceiver(notificationReceiver, intentFilter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView and inflater must be set before initView runs, because it inflates the header
		// with inflater and finds the ListView in rootView.
		rootView = inflater.inflate(R.layout.beauty_msg_layout, null);
		this.inflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		// Results from HXApi calls come back through mGetDataHandler to getDataForView or
		// getDataError.
		hxApi = new HXApi(mGetDataHandler);
		// Built here on the main thread, so the messages it receives run on the main thread and
		// can touch the views.
		initHandler();
		groupListener = new GroupListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
		super.onDestroyView();
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DELETE_CONVERSATION:
					showProgressDialog();
					EMConversation delete = (EMConversation) msg.obj;
					deleteConversation(delete);
					break;
				case TOP_CONVERSATION:
					EMConversation top = (EMConversation) msg.obj;
					topConversation(top);
					break;
				case REFRESH_CONVERSATION_LIST:
					// Reached from onEvent, so a new message refreshes the list without scrolling
					// it.
					getConversationList(false);
					break;
				}
			}
		};
	}

	/**
	 * Toggles the pin flag; the flag lives in ConversationManager keyed by user name, so a local
	 * record is created from the last message first if none exists. The refresh passes true so the
	 * list jumps to the top, where a newly pinned chat now sits.
	 */
	private void topConversation(EMConversation top) {
		String username = top.getUserName();
		if (!manager.hasConversation(username)) {
			createConversation(top);
		}
		boolean isTop = manager.isTop(username);
		if (isTop) {
			manager.updateTopStatus(username, false);
		} else {
			manager.updateTopStatus(username, true);
		}
		getConversationList(true);
	}

	private void createConversation(EMConversation con) {
		EMMessage lm = con.getLastMessage();
		manager.createOrUpdateConversation(lm);
	}

	@Override
	public void initView() {
		// The header rows are added with addHeaderView, so list position 0 is the header and
		// conversation rows start at position 1.
		manager = new ConversationManager(mDatabaseHelper);
		View header = inflater.inflate(R.layout.notification_layout_header,
				null);
		commentLayout = (RelativeLayout) header
				.findViewById(R.id.comment_layout);
		commentLayout.setOnClickListener(this);
		activitiesLayout = (RelativeLayout) header
				.findViewById(R.id.activities_layout);
		activitiesLayout.setOnClickListener(this);
		forPresentLayout = (RelativeLayout) header
				.findViewById(R.id.for_present_layout);
		forPresentLayout.setOnClickListener(this);
		commentNewMsg = (ImageView) header.findViewById(R.id.comment_new_msg);
		activitiesNewMsg = (ImageView) header
				.findViewById(R.id.activities_new_msg);
		forPresentNewMsg = (ImageView) header
				.findViewById(R.id.forpresent_new_msg);
		checkNotification();
		conversationListView = (ListView) rootView
				.findViewById(R.id.conversation_listview);
		conversationAdapter = new ConversationlistAdapter(context, manager);
		conversationListView.addHeaderView(header);
		conversationListView.setAdapter(conversationAdapter);
		conversationListView.setOnItemClickListener(this);
		conversationListView.setOnItemLongClickListener(this);
	}

	/**
	 * Only turns dots on when a flag equals 1; turning them off is done in onClick when a row is
	 * opened.
	 */
	private void checkNotification() {
		if (BannerEntity.ISNEWCOMMENT == 1) {
			commentNewMsg.setBackgroundResource(R.drawable.msg_dot_bg);
		}
		if (BannerEntity.ISNEWGETGIFT == 1) {
			forPresentNewMsg.setBackgroundResource(R.drawable.msg_dot_bg);
		}
		if (BannerEntity.ISNEWMATCH == 1) {
			activitiesNewMsg.setBackgroundResource(R.drawable.msg_dot_bg);
		}
	}

	/**
	 * Removes the chat both from the SDK, with the group flag so the right kind is deleted, and
	 * from the local pin/block store, then rebuilds the list.
	 */
	private void deleteConversation(EMConversation conversation) {
		boolean isGroup = conversation.isGroup();
		EMChatManager.getInstance().deleteConversation(
				conversation.getUserName(), isGroup);
		manager.deleteConversation(conversation.getUserName());
		getConversationList(false);
	}

	/**
	 * Same create-then-toggle pattern as topConversation but for the block flag, and without
	 * scrolling the list afterward.
	 */
	private void blockConversation(EMConversation block) {
		String username = block.getUserName();
		if (!manager.hasConversation(username)) {
			createConversation(block);
		}
		boolean isBlocked = manager.isBlocked(username);
		if (isBlocked) {
			manager.updateBlockStatus(username, false);
		} else {
			manager.updateBlockStatus(username, true);
		}
		getConversationList(false);
	}

	/**
	 * Sorts newest first by last-message time: for times 100 and 200, con2=200 > con1=100 returns
	 * 1, so the 200 chat is placed before the 100 chat. It needs a last message on each entry,
	 * which getConversationList ensures by skipping empty conversations.
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation con1, EMConversation con2) {
				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage
						.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage
						.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}

			}

		});
	}

	/**
	 * Synchronized because it is called from the handler, from runOnUiThread callbacks and from
	 * menu actions, and it clears and refills shared lists. It pins by the stored flag, sorts the
	 * two groups separately, and appends the others after the pinned ones. For example, pinned
	 * A(50) and others B(300), C(200) give A, B, C.
	 */
	private synchronized void getConversationList(boolean shouldTop) {
		conversationList.clear();
		topConversationList.clear();
		List<EMConversation> list = new ArrayList<EMConversation>();
		EMChatManager chatManager = EMChatManager.getInstance();
		Hashtable<String, EMConversation> conversations = chatManager
				.getAllConversations();
		for (EMConversation conversation : conversations.values()) {
			// Conversations without messages are left out, since the comparator and the row
			// display read the last message.
			if (conversation.getAllMessages().size() != 0) {
				if (manager.isTop(conversation.getUserName())) {
					topConversationList.add(conversation);
				} else {
					list.add(conversation);
				}
			}
		}
		sortConversationByLastChatTime(topConversationList);
		sortConversationByLastChatTime(list);
		topConversationList.addAll(list);
		conversationList.addAll(topConversationList);
		conversationAdapter.updateConversationData(conversationList);
		// Closes the progress dialog opened before a delete or a group lookup; calling it when
		// none is showing is part of every refresh.
		dismissProgressDialog();
		if (shouldTop) {
			// Selection 0 is the header row, so this scrolls to the very top of the list.
			conversationListView.setSelection(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		/* 加载所有会话 */
		getConversationList(false);
		// Only new-message, delivery and read acknowledgements are subscribed; they are
		// unregistered in onStop, so events are not received while the fragment is stopped.
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });

	}

	@Override
	public void onStop() {
		super.onStop();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(notificationReceiver);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		case 1003:
			BaseResult messageResult = (BaseResult) msg.obj;
			GroupDetailData data = (GroupDetailData) messageResult.result;
			GroupDetailData.GroupDetailInfo info = data.list_content;
			if (info != null) {
				String groupIcon = "";
				String ownerName = "";
				Conversation con = manager.getConversation(info.group_id);
				if (con != null && !TextUtils.isEmpty(con.groupIcon)) {
					groupIcon = con.groupIcon;
				}
				if (con != null && !TextUtils.isEmpty(con.ownerName)) {
					ownerName = con.ownerName;
				}
				HXUtils.startGroupChatActivity(context, info.group_id,
						groupIcon, info.groupname, info.owner, ownerName);
			}
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		case 1003:
			String str = getString(R.string.get_group_info_failed);
			Utils.ToastS(str);
			break;
		}
	}

	/**
	 * Position 0 is the header, so it gets no menu and returning false lets the press pass
	 * through. getItemAtPosition on the parent already accounts for the header, unlike the adapter
	 * index used in onItemClick.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position < 1) {
			return false;
		}
		final EMConversation con = (EMConversation) parent
				.getItemAtPosition(position);
		final boolean isGroup = con.isGroup();
		String[] items;
		// Group chats get four entries (pin toggle, block toggle, delete, cancel); private chats
		// get three, with no block entry. Labels reflect the current stored flag, so the same
		// index toggles either way.
		if (isGroup) {
			items = new String[4];
			items[0] = manager.isTop(con.getUserName()) ? "取消置顶" : "置顶";
			items[1] = manager.isBlocked(con.getUserName()) ? "取消屏蔽" : "屏蔽消息";
			items[2] = "删除聊天";
			items[3] = "取消";
		} else {
			items = new String[3];
			items[0] = manager.isTop(con.getUserName()) ? "取消置顶" : "置顶";
			items[1] = "删除聊天";
			items[2] = "取消";
		}
		conversationDialog = new AlertDialog.Builder(context).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The click index is mapped separately per menu layout: in the private
						// menu index 1 deletes, while in the group menu index 1 blocks and index 2
						// deletes.
						if (isGroup) {
							if (item == 0) {
								topConversation(con);
							} else if (item == 1) {
								blockConversation(con);
							} else if (item == 2) {
								deleteConversation(con);
							} else {
								conversationDialog.dismiss();
							}
						} else {
							if (item == 0) {
								topConversation(con);
							} else if (item == 1) {
								deleteConversation(con);
							} else {
								conversationDialog.dismiss();
							}
						}

					}
				}).create();
		conversationDialog.show();
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, NotificationActivity.class);
		switch (v.getId()) {
		case R.id.comment_layout:
			commentNewMsg.setBackgroundResource(R.drawable.new_msg_default);
			BannerEntity.ISNEWCOMMENT = 0;
			intent.putExtra("showTypeExtra", 10);
			startActivity(intent);
			break;
		case R.id.activities_layout:
			BannerEntity.ISNEWMATCH = 0;
			activitiesNewMsg.setBackgroundResource(R.drawable.new_msg_default);
			intent.putExtra("showTypeExtra", 11);
			startActivity(intent);
			break;
		case R.id.for_present_layout:
			BannerEntity.ISNEWGETGIFT = 0;
			forPresentNewMsg.setBackgroundResource(R.drawable.new_msg_default);
			intent.putExtra("showTypeExtra", 12);
			startActivity(intent);
			break;
		}
		super.onClick(v);
	}
	
	public static BeautyMessageFragment newInstance() {
		BeautyMessageFragment fragment = new BeautyMessageFragment();
		return fragment;
	}

	/**
	 * Tapping either the user's own chat or a conversation row opens chat; the adapter index is
	 * position - 1 because of the header.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/* 此处position - 1 是由于列表中加入了一个头部 */
		if (position >= 1) {
			// 进入聊天页面
			EMConversation conversation = (EMConversation) conversationAdapter
					.getItem(position - 1);
			EMMessage lastMessage = conversation.getLastMessage();
			String username = conversation.getUserName();
			Conversation con = manager.getConversation(username);
			// A conversation whose name matches the logged-in user only shows a toast instead of
			// opening chat.
			if (username.equals(HXUtils.getUserName())) {
				Utils.ToastS("不能和自己聊天");
			} else {
				if (conversation.isGroup()) {
					String groupIcon = null;
					String groupName = null;
					String groupOwner = null;
					String ownerName = null;
					// Each group attribute is read from the last message; when reading it throws,
					// the stored Conversation value is used if present. The owner instead falls
					// back to the SDK's local group object.
					try {
						groupIcon = lastMessage
								.getStringAttribute("msgAttrGroupIcon");
					} catch (EaseMobException e) {
						e.printStackTrace();
						if (con != null && !TextUtils.isEmpty(con.groupIcon)) {
							groupIcon = con.groupIcon;
						}
					}
					try {
						groupName = lastMessage
								.getStringAttribute("msgAttrGroupNick");
					} catch (EaseMobException e) {
						e.printStackTrace();
						if (con != null && !TextUtils.isEmpty(con.groupName)) {
							groupName = con.groupName;
						}
					}
					try {
						groupOwner = lastMessage
								.getStringAttribute("msgAttrGroupOwner");
					} catch (EaseMobException e) {
						e.printStackTrace();
						if (TextUtils.isEmpty(groupOwner)) {
							EMGroup group = EMGroupManager.getInstance()
									.getGroup(username);
							if (group != null) {
								groupOwner = group.getOwner();
							}
						}
					}
					try {
						ownerName = lastMessage
								.getStringAttribute("msgAttrGroupOwnerName");
					} catch (EaseMobException e) {
						e.printStackTrace();
						if (con != null && !TextUtils.isEmpty(con.ownerName)) {
							ownerName = con.ownerName;
						}
					}
					// Owner and name are required to open group chat; if either is still empty, a
					// server lookup is started and getDataForView opens the chat when it returns.
					// Icon and owner name may stay null.
					if (TextUtils.isEmpty(groupOwner)
							|| TextUtils.isEmpty(groupName)) {
						showProgressDialog();
						hxApi.getGroupInfo(username);
					} else {
						HXUtils.startGroupChatActivity(context, username,
								groupIcon, groupName, groupOwner, ownerName);
					}
				} else {
					String nick = null;
					String iconUrl = null;
					// For received messages the sender's own nick and icon attributes describe the
					// other party; for sent messages the peer is described by the "Other"
					// attributes. The sent branch takes the stored values even when they are
					// empty.
					if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
						try {
							nick = lastMessage
									.getStringAttribute("msgAttrNick");
						} catch (EaseMobException e) {
							e.printStackTrace();
							if (con != null && !TextUtils.isEmpty(con.personName)) {
								nick = con.personName;
							}
						}
						try {
							iconUrl = lastMessage
									.getStringAttribute("msgAttrIcon");
						} catch (EaseMobException e) {
							e.printStackTrace();
							if (con != null && !TextUtils.isEmpty(con.personIcon)) {
								iconUrl = con.personIcon;
							}
						}
					} else {
						try {
							nick = lastMessage
									.getStringAttribute("msgAttrOtherNick");
						} catch (EaseMobException e) {
							e.printStackTrace();
							if (con != null) {
								nick = con.personName;
							}
						}
						try {
							iconUrl = lastMessage
									.getStringAttribute("msgAttrOtherIcon");
						} catch (EaseMobException e) {
							e.printStackTrace();
							if (con != null) {
								iconUrl = con.personIcon;
							}
						}
					}
					HXUtils.startPrivateChatActivity(context, username,
							iconUrl, nick);
				}
			}
		}
	}

	/**
	 * New messages are passed through the handler so the list rebuild runs on the handler's
	 * thread; acknowledgements only mark the message object and do not refresh the list.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			handler.sendEmptyMessage(REFRESH_CONVERSATION_LIST);
			break;
		case EventReadAck:
			EMMessage message = (EMMessage) event.getData();
			message.setAcked(true);
			break;
		case EventDeliveryAck:
			EMMessage deliveryMessage = (EMMessage) event.getData();
			deliveryMessage.setDelivered(true);
			break;
		}
	}

	/**
	 * Only a removal from a group or a destroyed group changes the list; both rebuild it on the UI
	 * thread so the dropped group's row can update. The other callbacks only log.
	 */
	private class GroupListener implements EMGroupChangeListener {
		@Override
		public void onUserRemoved(String groupId, String groupName) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getConversationList(false);
				}
			});
			L.v(TAG, "onUserRemoved groupId:" + groupId + ",groupName:"
					+ groupName);
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getConversationList(false);
				}
			});
			L.v(TAG, "onGroupDestroy groupId:" + groupId + ",groupName:"
					+ groupName);
		}

		@Override
		public void onInvitationReceived(String groupId, String groupName,
				String inviter, String reason) {
			L.v(TAG, "onInvitationReceived groupId:" + groupId + ",groupName:"
					+ groupName + ",inviter:" + inviter + ",reason:" + reason);
		}

		@Override
		public void onApplicationReceived(String groupId, String groupName,
				String applyer, String reason) {
			L.v(TAG, "onApplicationReceived groupId:" + groupId + ",groupName:"
					+ groupName + ",applyer:" + applyer + ",reason:" + reason);
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName,
				String accepter) {
			L.v(TAG, "onApplicationAccept groupId:" + groupId + ",groupName:"
					+ groupName + ",accepter:" + accepter);
		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName,
				String decliner, String reason) {
			L.v(TAG, "onApplicationDeclined groupId:" + groupId + ",groupName:"
					+ groupName + ",decliner:" + decliner + ",reason:" + reason);
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter,
				String reason) {
			L.v(TAG, "onInvitationAccpted groupId:" + groupId + ",inviter:"
					+ inviter + ",reason:" + reason);
		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee,
				String reason) {
			L.v(TAG, "onInvitationAccpted groupId:" + groupId + ",invitee:"
					+ invitee + ",reason:" + reason);
		}
	}

	/**
	 * Registered in onCreate for the notification action; each broadcast re-runs checkNotification
	 * so the header dots pick up flags set elsewhere.
	 */
	private class NotificationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			checkNotification();
		}

	}
}
