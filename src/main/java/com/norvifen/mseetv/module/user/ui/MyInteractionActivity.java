/*
 * Lists fans or followed accounts, of the current user or of another user, according to the type
 * extra, with pull-down refresh and pull-up paging. Row taps reach the private handler through the
 * adapter and open either a profile or a follow/unfollow dialog. A chosen follow action keeps the
 * row in choosedAnchor until the server replies. Replies pass through getDataForView or
 * getDataError, which end the pull animations and hide the loading views, then merge pages into
 * the shared data list or roll back the page counter.
 */
package com.norvifen.mseetv.module.user.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyheart.adapter.MyBeautyAdapter;
import com.norvifen.mseetv.module.beautyheart.api.AttentionApi;
import com.norvifen.mseetv.module.beautyheart.entity.AnchorInfo;
import com.norvifen.mseetv.module.beautyheart.entity.AttentionData;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class  MyInteractionActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
	PullToRefreshView.OnFooterRefreshListener,LoadDataComplete{

	private ListView listView;
	private int type;// 500005：我的粉丝;500006我关注的；500014：TA的粉丝；500015：TA关注的
	private int noDataRes;//没数据的时候界面显示
	private List<AnchorInfo> data;
	private TextView noDataText;
	private MyBeautyAdapter adapter;
	private PullToRefreshView pullRefresh;
	private UserApi userApi;
	private AttentionApi attenApi;
	private String uuid;
	private String role;
	private AnchorInfo choosedAnchor;//选中项
	private AlertDialog moreDialog;
	private LinearLayout loadLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_attention_fans_activity);
		// An absent type stays 0, which getDataFromServer answers with the no-data notice instead
		// of a request.
		type = getIntent().getIntExtra("type", 0);// 如果没有传递，则为0，则页面不显示
		uuid = getIntent().getStringExtra("uuid");
		role = getIntent().getStringExtra("role");
		
		super.onCreate(savedInstanceState);
		// initData runs after super.onCreate because its first load uses loadLayout and
		// noDataText, which initView assigns.
		initData();
	}
	
	private void toPersonalPage(AnchorInfo ac) {
		if (!TextUtils.isEmpty(ac.uuid)) {
			UIUtils.startPersonalPageActivity(this, ac.uuid, ac.role);
		}
	}

	private void initData() {
		userApi = new UserApi(mGetDataHandler);
		attenApi = new AttentionApi(mGetDataHandler);
		data = new ArrayList<AnchorInfo>();
		getDataFromServer(true);
	}

	private void subscribeOrNot(final AnchorInfo info) {
		showProgressDialog();
		choosedAnchor = info;
		int opType = 1;
		// opType 1 follows and 2 unfollows, chosen from whether the user already follows this row.
		if (info.is_me_attention_other == 1) {
			opType = 2;
		}
		// The server takes uuid and role joined by a dash, so uuid "a1" and role "2" give "a1-2".
		String uid = info.uuid + "-" + info.role;
		attenApi.attentionSomeAnchor(uid, opType);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj carries the tapped row; what 100001 comes from an avatar tap and 100006 asks
			// for the more-actions dialog.
			AnchorInfo ac = (AnchorInfo) msg.obj;
			switch (msg.what) {

			case 100001:// 点击头像
				toPersonalPage(ac);
				break;
			case 100006:// 显示更多操作
				showMoreDialog(ac);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void showMoreDialog(final AnchorInfo info) {
		String str = "关注";
		if (info.is_me_attention_other == 1) {
			str = "取消关注";
		}
		final CharSequence[] items = { str, "取消" };
		moreDialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Item 0 is the follow or unfollow label and starts the request; item 1 only
				// closes the dialog.
				if (item == 0) {// 关注
					subscribeOrNot(info);
				} else {
					moreDialog.dismiss();
				}
			}
		}).create();
		moreDialog.show();
	}

	private void getDataFromServer(boolean flag) {
		// flag is true for the first load and for retries from the notice, which show the full
		// loading layout; pull refreshes pass false.
		if (flag) {
			loadLayout.setVisibility(View.VISIBLE);
		}
		setNoticeLayout(View.GONE, R.string.nodata_fornow);
		// The two own-list codes and the two other-user codes share one request each; uuid and
		// role say whose list is fetched.
		switch (type) {
		case 500005:
		case 500014:
			userApi.getMyFansList(pageNum, uuid, role);
			break;
		case 500006:
		case 500015:
			attenApi.getAttentionList(pageNum, null, uuid, role);
			break;
		default:
			loadLayout.setVisibility(View.VISIBLE);
			setNoticeLayout(View.VISIBLE, R.string.nodata_fornow);
			break;
		}
	}

	private void setNoticeLayout(int visible, int resid) {
		noDataText.setText(resid);
		noDataText.setVisibility(visible);
	}
	
	private boolean isPageSelf(){
		// An empty or null uuid means the page shows the current user's own lists.
		if (TextUtils.isEmpty(uuid)) {
			return true;
		}
		return false;
		
	}

	@Override
	public void initView() {
		// Only 500005 and 500014 take the fan title and empty text; every other type takes the
		// subscription ones.
		if(type == 500005 || type == 500014) {
			if (isPageSelf()) {
				noDataRes = R.string.fans_nodata;
				setTitleName(getString(R.string.my_fans));
			}else{
				noDataRes = R.string.fans_nodata_for_ta;
				setTitleName(getString(R.string.ta_fans));
			}
		}else{
			if (isPageSelf()) {
				noDataRes = R.string.no_attention_data;
				setTitleName(getString(R.string.my_subscription));
			} else {
				noDataRes = R.string.no_attention_data_for_ta;
				setTitleName(getString(R.string.ta_subscription));
			}
		}
		settingBtn.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.mybeauty_list);
		// The adapter gets the handler, so its row taps post back to this page, and it also gets
		// the list type.
		adapter = new MyBeautyAdapter(this, handler,type);
		listView.setAdapter(adapter);
		pullRefresh = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		noDataText = (TextView) findViewById(R.id.nodata_notice);
		noDataText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDataFromServer(true);
			}
		});
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
	}

	/**
	 * Runs after a successful follow action. The row is found by uuid in data, and if it is no
	 * longer there nothing changes.
	 */
	private void handleSubscribeResult() {
		if (choosedAnchor != null) {
			int index = -1;
			for (int j = 0; j < data.size(); j++) {
				AnchorInfo info = data.get(j);
				if (info.uuid.equals(choosedAnchor.uuid)) {
					index = j;
					break;
				}
			}
			if (index != -1) {
				// On 500006, the user's own subscriptions, the row is removed. On the fan lists
				// and on 500015 its follow flag is flipped in place, so 1 becomes 0 and 0 becomes
				// 1.
				switch (type) {
				case 500005:
				case 500014:
				case 500015:
					if (choosedAnchor.is_me_attention_other == 1) {
						choosedAnchor.is_me_attention_other = 0;
					} else {
						choosedAnchor.is_me_attention_other = 1;
					}
					data.set(index, choosedAnchor);
					break;
				case 500006:
					data.remove(index);
					break;
				}
				adapter.updateAttentionList(data);
				// The notice tracks whether any rows remain, so removing the last followed account
				// shows noDataRes.
				if (data.size() == 0) {
					setNoticeLayout(View.VISIBLE, noDataRes);
				} else {
					setNoticeLayout(View.GONE, noDataRes);
				}
			}
		}
	}

	@Override
	public void getDataForView(Message msg) {
		dismissProgressDialog();
		loadComplete();
		loadLayout.setVisibility(View.GONE);
		super.getDataForView(msg);
		switch (msg.arg1) {
		case HttpArgs.LOAD_MY_FANS:// 粉丝列表
			AttentionData fansData = (AttentionData) ((BaseResult) msg.obj).result;
			List<AnchorInfo> fanList = fansData.getListContent();
			// Page 1 replaces the list and later pages append. An empty later page only shows a
			// no-more-data toast and keeps the earlier rows.
			if (pageNum == 1) {
				data.clear();
			}
			if (fanList != null && fanList.size() > 0) {
				data.addAll(fanList);
				adapter.updateAttentionList(data);
			} else {// 0条数据
				if (pageNum > 1 && (fanList == null || fanList.size() == 0)) {
					Utils.ToastS(getString(R.string.no_more_data));
				}
			}
			// The adapter is refreshed with the empty list too, so old rows vanish when a first
			// page comes back empty.
			if (data.size() == 0) {
				setNoticeLayout(View.VISIBLE, noDataRes);
				adapter.updateAttentionList(data);
			}
			break;
		case HttpArgs.GET_ATTENTION_LIST:// 关注列表
			AttentionData attentionData = (AttentionData) ((BaseResult) msg.obj).result;
			List<AnchorInfo> attenList =attentionData.getListContent();
			if (pageNum == 1) {
				data.clear();
			}
			if (attenList != null && attenList.size() > 0) {
				data.addAll(attenList);
				adapter.updateAttentionList(data);
			} else {// 0条数据
				if (pageNum > 1 && (attenList == null || attenList.size() == 0)) {
					Utils.ToastS(getString(R.string.no_more_data));
				}
			}
			if (data.size() == 0) {
				setNoticeLayout(View.VISIBLE, noDataRes);
				adapter.updateAttentionList(data);
			}
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR:// 关注/取消关注
			String msgTips = getHttpReturnMsg(msg.obj, "操作成功！");
			Utils.ToastS(msgTips);
			handleSubscribeResult();
			// Cleared once applied; the next dialog choice sets it again.
			choosedAnchor = null;
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		loadComplete();
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		switch (msg.arg1) {
		case BaseAPI.REQUEST_NET_ERROR:
			if (data.size() == 0) {
				setNoticeLayout(View.VISIBLE, R.string.check_network);
				adapter.updateAttentionList(data);
			}
			break;
		case HttpArgs.GET_ATTENTION_LIST:// 关注列表
			// The failed page is given back so the next pull-up asks for it again: 3 becomes 2,
			// and the next pull-up requests 3, while page 1 stays 1.
			pageNum = pageNum > 1 ? pageNum - 1 : 1;
			if (data.size() > 0) {
				setNoticeLayout(View.GONE, R.string.load_failed);
			} else {
				setNoticeLayout(View.VISIBLE, R.string.load_failed);
			}
			adapter.updateAttentionList(data);
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR:// 关注/取消关注
			Utils.ToastS(getHttpReturnMsg(msg.obj, "操作失败！"));
			break;
			
		case 4000:// 加入群组
			Utils.ToastS(getHttpReturnMsg(msg.obj, "加入群组失败！"));
			break;

		// Unlisted codes, such as a failed fan list, step the page number back and show the
		// no-data notice only when nothing is loaded.
		default:
			pageNum = pageNum > 1 ? pageNum - 1 : 1;
			if (data.size() == 0) {
				setNoticeLayout(View.VISIBLE, R.string.nodata_fornow);
				adapter.updateAttentionList(data);
			}
			break;
		}
	}

	public void loadComplete() {
		// Both header and footer are ended because a reply does not say which pull started it;
		// pullRefresh is null until initView assigns it.
		if (pullRefresh != null) {
			pullRefresh.onHeaderRefreshComplete();
			pullRefresh.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page number advances before the request, and the failure handlers step it back.
		pageNum++;
		getDataFromServer(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header refresh restarts at page 1, which makes the reply replace data instead of
		// appending to it.
		pageNum = 1;
		getDataFromServer(false);
	}
}
