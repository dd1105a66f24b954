/*
 * Shows the members of one chat group as a paged list that can be pulled to refresh and pulled for
 * more. HXApi requests report back through getDataForView or getDataError, and msg.arg1 picks the
 * case. The group owner, or a user whose role is 1, can long-press another member to open
 * ContextMenu for muting or removal. A mute first goes to the server through hxApi; only on
 * success does the EMGroupManager block or unblock run in the background, and then the member's
 * local isBlocked flag is flipped. initView must run before onActivityCreated, which uses
 * listView.
 */
package com.norvifen.mseetv.module.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.im.adapter.MemberListAdapter;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.entity.GroupMember;
import com.norvifen.mseetv.module.im.entity.MemberInfo;
import com.norvifen.mseetv.module.im.ui.ContextMenu;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListFragment extends BaseFragment {

	private String toChatUserName;

	private PullToRefreshView refreshView;

	private View rootView;

	private HXApi hxApi;

	private MemberListAdapter adapter;

	private List<MemberInfo> datas;

	private LinearLayout loadingLayout;

	private Activity activity;

	private TextView nodataTv;

	private Handler chatHandler;

	/**
	 * Set just before a mute or unmute request and read again when its response arrives, so only
	 * one such request should be pending at a time.
	 */
	private MemberInfo selectedMember;

	private AlertDialog longClickDialog;

	/**
	 * One-based page for the next member request; 1 means the list is being reloaded from scratch.
	 */
	private int pageNum = 1;
	/**
	 * True only while a footer pull is pending, so a network error knows to step pageNum back.
	 */
	private boolean isFooterLoading;
	private ListView listView;

	public static GroupMemberListFragment newInstance(String toChatUsername) {
		GroupMemberListFragment fragment = new GroupMemberListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("toChatUserName", toChatUsername);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		chatHandler = ((GroupChatActivity) activity).getChatHandler();
		// The factory argument is preferred, and the saved state that onSaveInstanceState writes
		// is the fallback.
		toChatUserName = getArguments().getString("toChatUserName");
		if (toChatUserName == null)
		{
			toChatUserName = savedInstanceState.getString("toChatUserName");
		}
	};
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("toChatUserName", toChatUserName);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.member_list_layout, null);		
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	/**
	 * datas is one shared list that the adapter shows; every later change edits it in place and
	 * passes it to adapter.updateData again.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hxApi = new HXApi(mGetDataHandler);
		datas = new ArrayList<MemberInfo>();
		adapter = new MemberListAdapter(activity);
		listView.setAdapter(adapter);
		adapter.updateData(datas);
		getMemberList(true);
	}

	/**
	 * The no-data notice is hidden before each request. The caller chooses whether the full
	 * loading layer shows: it does for the first load and tap-to-retry, but not for pulls.
	 */
	public void getMemberList(boolean ifShowLoading) {
		if (ifShowLoading) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		setNoticeData(View.GONE, R.string.nodata_fornow);
		hxApi.getGroupMember(toChatUserName, pageNum);
	}

	@Override
	public void initView() {
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_refresh_view);
		listView = (ListView) rootView.findViewById(R.id.group_member_listView);
		// The long press is consumed only when canShowDialog allows the menu; otherwise false is
		// returned.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				MemberInfo memberInfo = datas.get(position);				
				String uuid = memberInfo.getMemberUuid();
				boolean canShowDialog = canShowDialog(uuid);
				boolean isShowDialog = false;				
				if (canShowDialog) {
					isShowDialog = true;
					toLongClickDialog(memberInfo);
				}
				return isShowDialog;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				MemberInfo info = datas.get(position);
				// getMemRole must hold a numeric string, since Integer.valueOf throws on anything
				// else.
				UIUtils.startPersonalPageActivity(activity, info.getMemberUuid(), Integer.valueOf(info.getMemRole()));
			}
		});
		
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
		nodataTv = (TextView) rootView.findViewById(R.id.nodata_notice);
		// Tapping the notice restarts from page 1 with the loading layer shown.
		nodataTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNum = 1;
				getMemberList(true);
			}
		});
	}
	
	/**
	 * Opens ContextMenu for a result with request code 3. isBlocked is passed as a boolean that is
	 * true only when the member's flag is "1".
	 */
	private void toLongClickDialog(MemberInfo info) {		
		Intent intent = new Intent(activity, ContextMenu.class);
		intent.putExtra("uuid", info.getMemberUuid());
		intent.putExtra("name", info.getFansNickname());
		intent.putExtra("isOwner", isGroupOwner());
		intent.putExtra("isBlocked", "1".equals(info.getIsBlocked()));
		intent.putExtra("groupId", toChatUserName);
		intent.putExtra("type", 100035);
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * 弹出长按选择框
	 */
	private void showMemberLongClickDialog(final MemberInfo memberInfo) {
		final String uuid = memberInfo.getMemberUuid();
		String item0 = activity.getString(R.string.not_allowed_speak);
		String item1 = activity.getString(R.string.cancel_not_allowed_speak);
		String item2 = activity.getString(R.string.remove_from_group);
		String item3 = activity.getString(R.string.cancel);
		String[] dialogitems = null;
		final boolean isUserBlocked = memberInfo.getIsBlocked().equals("1");
		if (isGroupOwner()) {
			if (isUserBlocked) {
				dialogitems = new String[] { item1, item2, item3 };
			} else {
				dialogitems = new String[] { item0, item2, item3 };
			}
		} else {
			dialogitems = new String[] { item2, item3 };
		}
		longClickDialog = new AlertDialog.Builder(activity).setItems(dialogitems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (isGroupOwner()) {
							if (item == 0) {
								if (isUserBlocked) {
									removeFromBlackList(memberInfo);
								} else {
									addInfoBlackList(memberInfo);
								}
							} else if (item == 1) {
								kickSomeoneOut(uuid);
							}
						} else {
							if (item == 0) {
								kickSomeoneOut(uuid);
							}
						}
						longClickDialog.dismiss();
					}
				}).create();
		longClickDialog.show();
	}

	/**
	 * Runs after the server mute succeeds. The EMGroupManager call runs off the main thread, and
	 * an EaseMobException is only printed, so onPostExecute still runs either way.
	 */
	private void addBlackList(final String username) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					EMGroupManager.getInstance().blockUser(toChatUserName, username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Posts the mute notice to the chat first, then flips the local flag; unmuting
				// posts no notice.
				sendBlackMessage(selectedMember);
				handleBlackResult();
			}			
		}.execute();
	}

	private void removeBlackList(final String username) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					EMGroupManager.getInstance().unblockUser(toChatUserName, username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				handleBlackResult();
			}			
		}.execute();
	}
	
	
	/**
	 * Toggles selectedMember between "1" and "0" rather than setting a fixed value. It then swaps
	 * that object into datas at the first entry with the same uuid; if no uuid matches, the list
	 * is left unchanged.
	 */
	private void handleBlackResult() {
		if (selectedMember != null) {
			if ("1".equals(selectedMember.getIsBlocked())) {
				selectedMember.setIsBlocked("0");
			} else {
				selectedMember.setIsBlocked("1");
			}
			int index = -1;
			for (int i = 0; i < datas.size(); i++) {
				MemberInfo info = datas.get(i);
				if (info.getMemberUuid().equals(selectedMember.getMemberUuid())) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				datas.set(index, selectedMember);
				adapter.updateData(datas);
			}
		}
	}

	/**
	 * Used for the header pull: it resets to page 1 without the loading layer, so the page-1
	 * response clears datas before filling it.
	 */
	public void getInitData() {
		pageNum = 1;
		getMemberList(false);		
	}
	
	private void addInfoBlackList(MemberInfo info) {
		this.selectedMember = info;
		hxApi.addIntoBlackList(toChatUserName, info.getMemberUuid());
	}

	private void removeFromBlackList(MemberInfo info) {
		this.selectedMember = info;
		hxApi.removeFromBlackList(toChatUserName, info.getMemberUuid());
	}

	private void kickSomeoneOut(String uuid) {
		hxApi.signOutGroup(toChatUserName, uuid);
	}

	/**
	 * 当前用户是否为群组拥有者
	 */
	private boolean isGroupOwner() {
		// Compares the local user's uuid, which must be non-null, with the owner that
		// GroupChatActivity holds; a null owner gives false.
		String groupOwner = ((GroupChatActivity)activity).getGroupOwner();
		String myUuid = mDatabaseHelper.getUserInfo().getUuid();
		return myUuid.equals(groupOwner);
	}

	/**
	 * 判断当前用户是否是超管角色
	 */
	private boolean isSuperManager() {
		int role = mDatabaseHelper.getUserInfo().getRole();
		return role == 1;
	}

	/**
	 * 判断是否需要显示禁言等选择框
	 */
	public boolean canShowDialog(String uuid) {
		String myUuid = mDatabaseHelper.getUserInfo().getUuid();
		// All three checks must pass: a non-empty uuid, not the current user, and a viewer who is
		// a super manager or the owner. For example, a role-1 user pressing someone else gets
		// true, while an owner pressing their own row gets false.
		if (!TextUtils.isEmpty(uuid)
				&& !uuid.equals(myUuid)
				&& (isSuperManager() || isGroupOwner()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Removes the first member whose uuid matches. uuid must be non-null, since equals is called
	 * on it; an unknown uuid leaves the list as it is.
	 */
	public void handleKickResult(String uuid) {
		int index = -1;
		for (int i = 0; i < datas.size(); i++) {
			MemberInfo info = datas.get(i);
			if (uuid.equals(info.getMemberUuid())) {
				index = i;
				break;
			}
		}
		if (index >= 0 && index <= datas.size() - 1) {
			datas.remove(index);
			adapter.updateData(datas);
		}
	}

	private void sendBlackMessage(MemberInfo info) {
		// The notice text uses the nickname that StringUtils picks from username and fan nickname,
		// and it is sent to the chat activity's handler with what set to 100022.
		String message = "通知： \"" + StringUtils.getUseableNickName(info.getUsername(), info.getFansNickname()) + "\" 已被群主禁言。";
		Message msg = chatHandler.obtainMessage();
		msg.what = 100022;
		msg.obj = message;
		chatHandler.sendMessage(msg);
	}

	private void setNoticeData(int visibility, int stringId) {
		nodataTv.setText(stringId);
		nodataTv.setVisibility(visibility);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		// Every response, whatever its kind, first clears the progress dialog, the loading layer
		// and both refresh indicators.
		dismissProgressDialog();
		loadingLayout.setVisibility(View.GONE);
		loadComplete();
		switch (msg.arg1) {
		case HttpArgs.GET_GROUP_MEMBER:
			isFooterLoading = false;
			GroupMember groupMember = (GroupMember) ((BaseResult<?>) msg.obj).result;
			List<MemberInfo> list = groupMember.getListContent();
			// Page 1 replaces the list and later pages append. For example, a header pull sets
			// pageNum to 1, so the old members are cleared before the new page is added.
			if (pageNum == 1)
			{
				datas.clear();
			}
			if (list != null && list.size() > 0) {
				datas.addAll(list);
				adapter.updateData(datas);
				// The activity's member count is updated only when a non-empty page carries a
				// total.
				if(!TextUtils.isEmpty(groupMember.getTotal())){
					((GroupChatActivity)activity).setGroupMemberCount(groupMember.getTotal());
				}
			} else if (pageNum > 1 && (list == null || list.size() == 0)) {
				Utils.ToastS(R.string.no_more_data);
			}
			// An empty result on page 1 leaves datas empty, so the no-data notice is shown.
			if (datas.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.nodata_fornow);
				adapter.updateData(datas);
			}
			break;
		case HttpArgs.ARG_ADD_INTO_BLACK_LIST:
			Utils.ToastS("禁言成功");
			// Once the server accepts, the matching SDK block runs for the member saved in
			// selectedMember.
			addBlackList(selectedMember.getMemberUuid());
			break;
		case HttpArgs.ARG_REMOVE_FROM_BLACK_LIST:
			Utils.ToastS("取消禁言成功");
			removeBlackList(selectedMember.getMemberUuid());
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		loadingLayout.setVisibility(View.GONE);
		loadComplete();
		switch (msg.arg1) {
		case BaseAPI.REQUEST_NET_ERROR:
			// A network error steps the page back only if a footer pull caused it. For example, a
			// pull from page 2 to 3 that fails returns pageNum to 2. With no members loaded, the
			// notice asks the user to check the network.
			if (isFooterLoading) {
				isFooterLoading = false;
				if (pageNum > 1) {
					pageNum--;
				}
			}
			if (datas.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.check_network);
				adapter.updateData(datas);
			}
			break;
		case HttpArgs.SIGN_OUT_GROUP:
			String failTip = getHttpReturnMsg(msg.obj, "操作失败");
			Utils.ToastS(failTip);
			break;
		case HttpArgs.GET_GROUP_MEMBER:
			isFooterLoading = false;
			// Unlike the network case, this steps back whenever pageNum is above 1, whether a
			// footer pull is pending or not.
			if (pageNum > 1){
				pageNum--;
			} else {
				pageNum = 1;
			}
			// The load-failed text is only shown when the list is empty; otherwise the existing
			// rows stay visible.
			if (datas.size() > 0) {
				setNoticeData(View.GONE, R.string.load_failed);
			} else {
				setNoticeData(View.VISIBLE, R.string.load_failed);
			}
			adapter.updateData(datas);
			break;
		case HttpArgs.KICK_OUT_GROUP:
			String kickResultFail = getHttpReturnMsg(msg.obj, "操作失败");
			Utils.ToastS(kickResultFail);
			break;
		case HttpArgs.ARG_ADD_INTO_BLACK_LIST:
			Utils.ToastS("禁言失败");
			break;
		case HttpArgs.ARG_REMOVE_FROM_BLACK_LIST:
			Utils.ToastS("取消禁言失败");
			break;
		}
	}

	/**
	 * 停止刷新
	 */
	public void loadComplete() {
		// Both indicators are ended, whichever pull started the request; refreshView is null until
		// initView has run.
		if (refreshView != null) {
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getInitData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number is advanced before the request. A failed response steps it back so
		// the next pull asks for the same page again.
		isFooterLoading = true;
		pageNum++;
		getMemberList(false);
	}	
}
