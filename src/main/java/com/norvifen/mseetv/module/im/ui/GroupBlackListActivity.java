/*
 * Shows a paged list of one group's blacklisted members and lets the user open a member's personal
 * page or remove a member after confirming. onCreate reads the group id, then asks HXApi for a
 * page, and every reply comes back through getDataForView or getDataError, chosen by msg.arg1. Row
 * taps reach the local handler as message codes 100001 and 100020. A removal goes from the confirm
 * dialog to the server, then to an SDK unblock on a background thread, and ends with a reload of
 * page 1. pageNum is shared by the pull-to-refresh callbacks, the retry tap and the reply
 * handlers.
 */
package com.norvifen.mseetv.module.im.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.im.adapter.BlackListAdapter;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.entity.GroupMember;
import com.norvifen.mseetv.module.im.entity.MemberInfo;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群黑名单
 * 
 */
public class GroupBlackListActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	// 将该群用户移出群黑名单
	public static final int REMOVE_BLACK_USER = 1;
	// 点击用户头像查看该用户详情
	public static final int CLICK_USER_AVATAR = 2;

	private List<MemberInfo> data;
	private PullToRefreshView refreshView;
	private ListView listView;
	private BlackListAdapter adapter;
	private HXApi hxApi;
	private String groupId;
	private MemberInfo selectedMember;
	private MemberInfo removingMember;

	private Dialog dialog;
	private View dialogView;

	private LinearLayout loadingLayout;
	private TextView nodataTv;

	@Override
	protected void onCreate(Bundle savedInstanceStaete) {
		setContentView(R.layout.group_black_list_activity);
		// initData and getBlackList use listView and loadingLayout, which are only assigned in
		// initView, so they must run after super.onCreate, with the layout already set.
		super.onCreate(savedInstanceStaete);
		// No null check here; a missing extra passes a null group id on to every HXApi call.
		groupId = getIntent().getStringExtra("groupId");
		// Binding HXApi to mGetDataHandler is what routes its replies into getDataForView and
		// getDataError below.
		hxApi = new HXApi(mGetDataHandler);
		initData();
		getBlackList(true);
	}

	private void initData() {
		// data collects members across pages; a reply for page 1 clears it and later pages append
		// to it.
		this.data = new ArrayList<MemberInfo>();
		// The adapter gets the click handler, so avatar and remove taps on rows come back as
		// messages rather than direct calls.
		adapter = new BlackListAdapter(this, handler);
		listView.setAdapter(adapter);
	}

	/**
	 * A fresh dialog view is inflated on each call; the positive button acts on whatever
	 * selectedMember holds when it is pressed.
	 */
	private void showConfirmDialog() {
		dialogView = inflater.inflate(R.layout.alert_ok_cancel_dialog, null);
		((TextView) dialogView.findViewById(R.id.edit_nick_tip))
				.setText("确定将该用户移出群组黑名单?");
		// 确定的button事件
		View.OnClickListener positveOnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// 将用户移出群组黑名单
				removeFromList(selectedMember);
			}
		};
		// The dialog is kept in a field so the positive listener can dismiss it before starting
		// the removal.
		dialog = Utils.newDialog(this, "确认移除", dialogView, positveOnclick);
	}

	/**
	 * 将用户移出群组黑名单
	 * 
	 * @param blt
	 */
	private void removeFromList(MemberInfo blt) {
		// Success comes back as arg1 4011. That handler reads removingMember, which holds the
		// member whose removal was confirmed here.
		removingMember = blt;
		// Only the server-side removal happens here; the SDK unblock waits until the success reply
		// arrives.
		hxApi.removeFromBlackList(groupId, blt.getMemberUuid());
	}

	private void startPersonalPage(MemberInfo bl) {
		int role = 0;
		// With an empty role nothing happens at all, so the tap is ignored; a non-numeric role
		// makes Integer.valueOf throw.
		if (!TextUtils.isEmpty(bl.getMemRole())) {
			role = Integer.valueOf(bl.getMemRole());
			UIUtils.startPersonalPageActivity(this, bl.getMemberUuid(), role);
		}
	}

	private void setNoticeData(int visiable, int id) {
		nodataTv.setText(id);
		nodataTv.setVisibility(visiable);
	}

	@Override
	public void initView() {
		super.initView();
		// 初始化标题
		setTitleName(getString(R.string.group_black_list));
		// The settings button from the base layout has no use on this screen.
		settingBtn.setVisibility(View.GONE);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView) findViewById(R.id.black_listview);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.load_layout);
		nodataTv = (TextView) findViewById(R.id.nodata_notice);
		nodataTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载刷新
				pageNum = 1;
				// Tapping the no-data notice retries from page 1 with the full loading view.
				getBlackList(true);
			}
		});
	}

	private void getBlackList(boolean isShow) {
		// isShow only decides whether the full-screen loading layout appears; pull refreshes pass
		// false because the pull view shows its own progress.
		if (isShow) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		// The notice is hidden before each request, and the reply handlers show it again only if
		// the list ends up empty.
		setNoticeData(View.GONE, R.string.nodata_fornow);
		hxApi.getBlackList(groupId, pageNum);
	}

	/**
	 * 将该群用户移出群黑名单
	 * 
	 * @param userName
	 */
	private void removeBlackList(final String userName) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				try {
					// An unblock failure is only printed; onPostExecute still reloads, so the list
					// shows the server's state either way.
					EMGroupManager.getInstance().unblockUser(groupId, userName);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// 加载服务器黑名单数据信息
				pageNum = 1;
				// This reload skips getBlackList, so neither the loading layout nor the notice
				// reset happens here.
				hxApi.getBlackList(groupId, pageNum);
			}

		}.execute();
	}

	// 点击事件handle
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 点击用户头像
			case 100001:
				// Code 100001 comes from an avatar tap and carries the row's MemberInfo.
				MemberInfo blackList = (MemberInfo) msg.obj;
				startPersonalPage(blackList);
				break;
			// 将用户移出群组黑名单
			case 100020:
				// Stored so the confirm dialog's listener knows which member to remove.
				selectedMember = (MemberInfo) msg.obj;
				showConfirmDialog();
				break;
			}
		}
	};

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		// Every reply clears all progress indicators, whichever request it answers.
		dismissProgressDialog();
		loadingLayout.setVisibility(View.GONE);
		loadComplete();
		switch (msg.arg1) {
		// 移出黑名单成功
		case HttpArgs.ARG_REMOVE_FROM_BLACK_LIST:
			Utils.ToastS("移除成功");
			// Server removal succeeded, so the same member is now unblocked in the chat SDK;
			// removingMember is what links this reply to the confirmed row.
			removeBlackList(removingMember.getMemberUuid());
			break;
		// 获取群黑名单
		case HttpArgs.ARG_GET_GROUP_BLACK_LIST:
			GroupMember entity = (GroupMember) ((BaseResult) msg.obj).result;
			List<MemberInfo> list = entity.getListContent();
			// Page 1 replaces the list and later pages append; for example, a page-2 reply of 10
			// members grows data from 10 to 20.
			if (pageNum == 1) {
				data.clear();
			}
			if (list != null && list.size() > 0) {
				data.addAll(list);
				adapter.updateData(data);
			} else if (pageNum > 1 && (list == null || list.size() == 0)) {
				// An empty later page only shows a toast; pageNum keeps its advanced value.
				Utils.ToastS(getString(R.string.no_more_data));
			}
			// An empty list still updates the adapter so rows from an earlier load disappear.
			if (data.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.nodata_fornow);
				adapter.updateData(data);
			}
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
		case HttpArgs.ARG_GET_GROUP_BLACK_LIST:
			// A failed page is rolled back so the next footer pull asks for it again; for example,
			// a failure at page 3 sets pageNum to 2, and the next pull requests 3 again.
			if (pageNum > 1) {
				pageNum--;
			} else {
				pageNum = 1;
			}

			// The network notice is only shown when there are no rows to keep on screen.
			if (data.size() > 0) {
				setNoticeData(View.GONE, R.string.check_network);
			} else {
				setNoticeData(View.VISIBLE, R.string.check_network);
			}
			adapter.updateData(data);
			break;
		case HttpArgs.ARG_REMOVE_FROM_BLACK_LIST:
			String err = getHttpReturnMsg(msg.obj, "移除失败");
			Utils.ToastS(err);
			break;
		}
	}

	/**
	 * Both header and footer animations are ended, since callers do not know which one started the
	 * request.
	 */
	public void loadComplete() {
		if (refreshView != null) {
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull always restarts at page 1, which also makes the reply clear the old list.
		pageNum = 1;
		getBlackList(false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull advances the page first; getDataError undoes this if the request fails.
		pageNum++;
		getBlackList(false);
	}
}
