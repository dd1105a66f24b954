/*
 * Shows the chat conversation list under a header of four notification entries: comments,
 * activities, presents and new fans. Each entry's dot comes from a static flag in BannerEntity.
 * onAttach keeps the activity, onCreateView keeps the inflater and root view, and initView builds
 * the header and list from them, so it must run after onCreateView. A tap resolves the peer's
 * display data from the last message's attributes, falling back to the local ConversationManager
 * record. For a group whose owner or name is still unknown, it fetches group info and opens the
 * chat in getDataForView. A long press toggles top or block, or deletes the conversation. A
 * broadcast receiver registered in onActivityCreated re-checks the flags until onDestroy
 * unregisters it.
 */
package com.norvifen.mseetv.module.beautyheart.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.beautyheart.adapter.ConversationlistAdapter;
import com.norvifen.mseetv.module.beautyheart.ui.CommentReplyActivity;
import com.norvifen.mseetv.module.beautyheart.ui.NewFansActivity;
import com.norvifen.mseetv.module.beautyheart.ui.NewPresentActivity;
import com.norvifen.mseetv.module.beautyheart.ui.NotificationActivity;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.module.im.entity.Conversation;
import com.norvifen.mseetv.module.im.entity.GroupDetailEntity;
import com.norvifen.mseetv.module.im.entity.GroupDetailInfo;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Conversation list fragment
 */
public class BeautyMessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = BeautyMessageFragment.class
			.getSimpleName();

	/**
	 * Keeps the host activity in context before any other callback runs, because the receiver
	 * registration, ConversationManager, adapter and dialogs all use it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	private Activity context;
	private ConversationManager manager;
	private ConversationlistAdapter adapter;
	private ListView listView;
	private LayoutInflater inflater;
	private AlertDialog conversationDialog;
	private View rootView;

	private RelativeLayout forPresentLayout;
	private RelativeLayout newFansLayout;
	private RelativeLayout activitiesLayout;
	private RelativeLayout commentLayout;
	private ImageView forPresentNewMsg;
	private ImageView newFansNewMsg;
	private ImageView commentNewMsg;
	private ImageView activitiesNewMsg;
	private NotificationBroadcastReceiver notificationReceiver;
	private IntentFilter intentFilter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept because initView later looks up the conversation list inside it.
		rootView = inflater.inflate(R.layout.beauty_msg_layout, null);
		// The inflater is kept so initView can inflate the list header.
		this.inflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		notificationReceiver = new NotificationBroadcastReceiver();
		// Only broadcasts with this exact action reach the receiver, and all it does is re-run
		// checkNotification to redraw the header dots.
		intentFilter = new IntentFilter("com.norvifen.mseetv.notification");
		context.registerReceiver(notificationReceiver, intentFilter);
		// hxApi must exist before any group item is tapped, since onItemClick calls getGroupInfo
		// on it when group details are missing.
		hxApi = new HXApi(mGetDataHandler);
	}

	/**
	 * 置顶对话
	 * 
	 * @param top
	 */
	private void topConversation(EMConversation top) {
		String username = top.getUserName();
		if (!manager.hasConversation(username)) {
			this.createConversation(top);
		}

		boolean isTop = manager.isTop(username);
		if (isTop) {
			manager.updateTopStatus(username, false);
		} else {
			manager.updateTopStatus(username, true);
		}

		adapter.refresh();
	}

	/**
	 * The local record is built from the conversation's last message, so whatever that message
	 * carries is what the manager stores.
	 */
	private void createConversation(EMConversation con) {
		EMMessage lastMessage = con.getLastMessage();
		manager.createOrUpdateConversation(lastMessage);
	}

	/**
	 * 初始化会话列表
	 */
	@Override
	public void initView() {
		manager = ConversationManager.getInstance(context);
		View header = inflater.inflate(
				R.layout.notification_layout_header, null);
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
		newFansLayout = (RelativeLayout) header.findViewById(R.id.new_fans_layout);
		newFansNewMsg = (ImageView) header.findViewById(R.id.forfans_new_msg);
		newFansLayout.setOnClickListener(this);
		
		// For the beauty role the present entry gets a different label, matching the different
		// screen onClick opens for it.
		if (Utils.isSelfBeautyRole()) {
			TextView name = (TextView) header.findViewById(R.id.for_present_name);
			name.setText(R.string.new_present_name);
		}
		// Called here because the dot ImageViews were just looked up. This sets any dots already
		// flagged before the receiver is registered.
		checkNotification();
		listView = (ListView) rootView.findViewById(R.id.conversation_listview);
		adapter = new ConversationlistAdapter(context, manager);
		// The header is added before setAdapter, so it takes list position 0; both click handlers
		// rely on that offset.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Only turns dots on when a flag equals 1 and never turns them off. Clearing happens in
	 * onClick, which resets both the flag and the icon.
	 */
	private void checkNotification() {
		if (BannerEntity.IS_NEW_COMMENT == 1) {
			commentNewMsg.setBackgroundResource(R.drawable.msg_dot_bg);
		}
		if (BannerEntity.IS_NEW_GETGIFT == 1) {
			forPresentNewMsg.setBackgroundResource(R.drawable.msg_dot_bg);
		}
		if (BannerEntity.IS_NEW_MATCH == 1) {
			activitiesNewMsg.setBackgroundResource(R.drawable.msg_dot_bg);
		}
		if (BannerEntity.IS_NEW_FANS == 1) {
			newFansNewMsg.setBackgroundResource(R.drawable.msg_dot_bg);
		}
	}

	/**
	 * 删除对话
	 * 
	 * @param conversation
	 */
	private void deleteConversation(EMConversation conversation) {
		boolean isGroup = conversation.isGroup();
		EMChatManager.getInstance().deleteConversation(
				conversation.getUserName(), isGroup, false);
		manager.deleteConversation(conversation.getUserName());
		adapter.refresh();
	}

	/**
	 * 屏蔽对话
	 * 
	 * @param block
	 */
	private void blockConversation(EMConversation block) {
		String username = block.getUserName();
		if (!manager.hasConversation(username)) {
			this.createConversation(block);
		}

		boolean isBlocked = manager.isBlocked(username);
		if (isBlocked) {
			manager.updateBlockStatus(username, false);
		} else {
			manager.updateBlockStatus(username, true);
		}

		adapter.refresh();
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		Collections.sort(conversationList,
				new Comparator<EMConversation>() {
					@Override
					public int compare(final EMConversation con1,
							final EMConversation con2) {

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
	 * 刷新页面
	 */
	public void refresh() {
		adapter.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up messages and state changes made while another screen
		// was in front.
		this.refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		context.unregisterReceiver(notificationReceiver);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		// Dismisses the progress dialog that onItemClick shows before requesting group info.
		dismissProgressDialog();
		switch (msg.arg1) {
		case HttpArgs.GET_GROUP_INFO:
			// Assumes the result of a GET_GROUP_INFO request is a GroupDetailEntity.
			GroupDetailEntity data = (GroupDetailEntity) ((BaseResult) msg.obj).result;
			GroupDetailInfo info = data.getListContent();
			if(info != null){
				String groupIcon = "";
				String ownerName = "";
				// The server supplies the group id, name and owner. The icon and owner name come
				// from the local record when it has non-empty values, otherwise they stay as empty
				// strings.
				Conversation con = manager.getConversation(info.group_id);
				if(con != null && !TextUtils.isEmpty(con.groupIcon)){
					groupIcon = con.groupIcon;
				}
				if(con != null && !TextUtils.isEmpty(con.ownerName)){
					ownerName = con.ownerName;
				}
				HXUtils.startGroupChatActivity(context, info.group_id,
						groupIcon, info.groupname, info.owner, ownerName);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		case HttpArgs.GET_GROUP_INFO:
			// A failed group lookup only shows a toast, so the tapped group chat is not opened.
			String errorText = getString(R.string.get_group_info_failed);
			Utils.ToastS(errorText);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the options dialog of a conversation
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// getItemAtPosition goes through the parent, so it counts the header. The header was added
		// without data, so it yields null and the long press is not consumed.
		final EMConversation con = (EMConversation) parent
				.getItemAtPosition(position);
		if (con == null) {
			return false;
		}
		final boolean isGroup = con.isGroup();
		String[] items = null;

		// The dialog's item indexes are fixed by these arrays. For groups: 0 is top, 1 is block, 2
		// is delete, 3 is cancel. For private chats there is no block item, so 1 is delete and 2
		// is cancel. The onClick branches below must stay in step with them.
		if (isGroup) {
			items = new String[] {
					manager.isTop(con.getUserName()) ? "取消置顶" : "置顶",
					manager.isBlocked(con.getUserName()) ? "取消屏蔽" : "屏蔽消息",
					"删除聊天", "取消" };
		} else {
			items = new String[] { manager.isTop(con.getUserName()) ? "取消置顶"
					: "置顶", "删除聊天", "取消" };
		}

		// The dialog is kept in a field so the cancel branch can dismiss it from inside the
		// listener.
		conversationDialog = new AlertDialog.Builder(context).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (isGroup) {
							if (item == 0) {
								topConversation(con);
							} else if (item == 1) {
								blockConversation(con);
							} else if (item == 2) {
								deleteConversation(con);
							} else {
								// 取消
								conversationDialog.dismiss();
							}
						} else {
							if (item == 0) {
								topConversation(con);
							} else if (item == 1) {
								deleteConversation(con);
							} else {
								// 取消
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
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.comment_layout:
			// Each entry first clears its static flag and resets its icon. The dot then stays off
			// until a new broadcast finds the flag set again.
			BannerEntity.IS_NEW_COMMENT = 0;
			intent.setClass(activity, CommentReplyActivity.class);
			commentNewMsg.setBackgroundResource(R.drawable.new_msg_default);
			startActivity(intent);
			break;
		case R.id.activities_layout:
			BannerEntity.IS_NEW_MATCH = 0;
			activitiesNewMsg.setBackgroundResource(R.drawable.new_msg_default);
			intent.setClass(activity, NotificationActivity.class);
			// NotificationActivity serves both the activities entry and the non-beauty present
			// entry; only this type extra differs between them.
			intent.putExtra("type", 500003);
			startActivity(intent);
			break;
		case R.id.for_present_layout:
			BannerEntity.IS_NEW_GETGIFT = 0;
			forPresentNewMsg.setBackgroundResource(R.drawable.new_msg_default);
			// Beauty-role users get NewPresentActivity; everyone else gets NotificationActivity
			// with its own type.
			if (Utils.isSelfBeautyRole()) {
				intent.setClass(activity, NewPresentActivity.class);
			} else {
				intent.setClass(activity, NotificationActivity.class);
				intent.putExtra("type", 500004);
			}
			startActivity(intent);
			break;
		case R.id.new_fans_layout:
			BannerEntity.IS_NEW_FANS = 0;
			newFansNewMsg.setBackgroundResource(R.drawable.new_msg_default);
			intent.setClass(activity, NewFansActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	public static BeautyMessageFragment newInstance() {
		BeautyMessageFragment fragment = new BeautyMessageFragment();
		return fragment;
	}

	private HXApi hxApi;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header, so conversations start at 1 and the adapter index is position
		// minus one.
		if (position >= 1) {
			// 因为headerview占了一个位置，所以position 从1开始；
			EMConversation conversation = (EMConversation) adapter
					.getItem(position - 1);
			EMMessage lastMessage = conversation.getLastMessage();
			String username = conversation.getUserName();
			// The local record is looked up once here and used as the fallback for every attribute
			// below. It may be null.
			Conversation con = manager.getConversation(username);
			// Refuses to open a chat with the signed-in user's own account.
			if (username.equals(HXUtils.getUserName())) {
				Utils.ToastS("不能和自己聊天");
			} else {
				if (conversation.isGroup()) {
					String groupIcon = null;
					String groupName = null;
					String groupOwner = null;
					String ownerName = null;
					// Each group attribute is read from the last message. When reading throws, the
					// non-empty value from the local record is used instead. The owner has its own
					// fallback: it is taken from the SDK's group object.
					try {
						groupIcon = lastMessage
								.getStringAttribute("msgAttrGroupIcon");
					} catch (EaseMobException e1) {
						e1.printStackTrace();
						if (con != null && !TextUtils.isEmpty(con.groupIcon)) {
							groupIcon = con.groupIcon;
						}
					}
					try {
						groupName = lastMessage
								.getStringAttribute("msgAttrGroupNick");
					} catch (EaseMobException e1) {
						e1.printStackTrace();
						if (con != null && !TextUtils.isEmpty(con.groupName)) {
							groupName = con.groupName;
						}
					}
					try {
						groupOwner = lastMessage
								.getStringAttribute("msgAttrGroupOwner");
					} catch (EaseMobException e1) {
						e1.printStackTrace();
						if (TextUtils.isEmpty(groupOwner)) {
							EMGroup group = EMGroupManager.getInstance()
									.getGroup(username);
							groupOwner = group.getOwner();
						}
					}
					try {
						ownerName = lastMessage
								.getStringAttribute("msgAttrGroupOwnerName");
					} catch (EaseMobException e1) {
						e1.printStackTrace();
						if (con != null && !TextUtils.isEmpty(con.ownerName)) {
							ownerName = con.ownerName;
						}
					}
					// Without an owner or a name the chat is not opened here. Example: the name
					// attribute is missing and the local record has no name, so groupName stays
					// null; the group info is requested and getDataForView opens the chat when it
					// arrives.
					if (TextUtils.isEmpty(groupOwner)
							|| TextUtils.isEmpty(groupName)) {
						showProgressDialog();
						hxApi.getGroupInfo(username);
						return;
					}
					HXUtils.startGroupChatActivity(context, username,
							groupIcon, groupName, groupOwner, ownerName);
				} else {
					String nick = null;
					String iconUrl = null;
					String role = null;
					// The message direction picks the attribute set. A received message is read
					// through the msgAttr attributes (nick, icon, role), while a sent one is read
					// through the msgAttrOther ones. In the sent branch the fallback copies the
					// local field even when it is empty.
					if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
						try {
							nick = lastMessage
									.getStringAttribute("msgAttrNick");
						} catch (EaseMobException e1) {
							e1.printStackTrace();
							if (con != null
									&& !TextUtils.isEmpty(con.personName)) {
								nick = con.personName;
							}
						}
						try {
							iconUrl = lastMessage
									.getStringAttribute("msgAttrIcon");
						} catch (EaseMobException e1) {
							e1.printStackTrace();
							if (con != null
									&& !TextUtils.isEmpty(con.personIcon)) {
								iconUrl = con.personIcon;
							}
						}
						try {
							role = lastMessage
									.getStringAttribute("msgAttrRole");
						} catch (EaseMobException e1) {
							e1.printStackTrace();
							if (con != null
									&& !TextUtils.isEmpty(con.personRole)) {
								role = con.personRole;
							}
						}
					} else {
						try {
							nick = lastMessage
									.getStringAttribute("msgAttrOtherNick");
						} catch (EaseMobException e1) {
							e1.printStackTrace();
							if (con != null) {
								nick = con.personName;
							}
						}
						try {
							iconUrl = lastMessage
									.getStringAttribute("msgAttrOtherIcon");
						} catch (EaseMobException e1) {
							e1.printStackTrace();
							if (con != null) {
								iconUrl = con.personIcon;
							}
						}
						try {
							role = lastMessage
									.getStringAttribute("msgAttrOtherRole");
						} catch (EaseMobException e1) {
							e1.printStackTrace();
							if (con != null) {
								role = con.personRole;
							}
						}
					}
					// The nick, icon URL and role can still be null when both the attribute and
					// the record are missing; they are passed on as they are.
					HXUtils.startPrivateChatActivity(context, username,
							iconUrl, nick, role);
				}
			}
		}
	}

	/**
	 * Re-applies the BannerEntity flags to the header dots whenever the notification broadcast
	 * arrives.
	 */
	private class NotificationBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkNotification();
		}
	}
}
