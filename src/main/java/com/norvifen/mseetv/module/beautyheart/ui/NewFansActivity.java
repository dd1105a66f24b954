/*
 * Shows the user's new followers as a paged, pull-to-refresh list, and lets the user open a
 * follower's personal page or follow or unfollow them from the row. List pages come from notifiApi
 * and follow changes go through attenApi. Both report to the same getDataForView and getDataError,
 * which switch on msg.arg1. The fan being changed is held in subFans from the request until its
 * response, so the matching row can be flipped in place instead of reloading the list.
 */
package com.norvifen.mseetv.module.beautyheart.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyheart.adapter.NewFansAdapter;
import com.norvifen.mseetv.module.beautyheart.api.AttentionApi;
import com.norvifen.mseetv.module.beautyheart.api.NotificationApi;
import com.norvifen.mseetv.module.beautyheart.entity.FansData;
import com.norvifen.mseetv.module.beautyheart.entity.FansEntity;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新添的粉丝
 * 
 */
public class NewFansActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, LoadDataComplete {

	private PullToRefreshView pullRefresh;
	private LinearLayout loadLayout;
	private TextView noDataNotice;
	/**
	 * Rows from every loaded page, in order; a page-1 response clears it first.
	 */
	private List<FansData> data;
	private NewFansAdapter adapter;
	private ListView listView;

	private NotificationApi notifiApi;
	private AttentionApi attenApi;
	/**
	 * The fan whose follow state is being changed. subsribeFans sets it, and it is cleared once
	 * the matching response or error arrives. Only one change is tracked, so a second tap before a
	 * reply replaces it.
	 */
	private FansData subFans;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.notification_layout);
		super.onCreate(arg0);
		initData();
	}

	private void initData() {
		data = new ArrayList<FansData>();
		notifiApi = new NotificationApi(mGetDataHandler);
		attenApi = new AttentionApi(mGetDataHandler);
		// Rows post what 100001 to open a personal page and 100002 to follow or unfollow; both are
		// handled by handler below.
		adapter = new NewFansAdapter(this, handler);
		listView.setAdapter(adapter);

		getDataFromServer(true);
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName(getString(R.string.newfans_item_name));
		listView = (ListView) findViewById(R.id.data_listview);
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
		noDataNotice = (TextView) findViewById(R.id.nodata_notice);
		noDataNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNum = 1;
				getDataFromServer(true);
			}
		});
		pullRefresh = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
	}

	/**
	 * 关注或取消关注粉丝
	 * 
	 * @param data
	 */
	private void subsribeFans(FansData data) {
		subFans = data;
		showProgressDialog();
		int atten = data.getIsMeAttentionOther();
		// A current flag of 1 sends operation 2, and anything else sends 1, so a fan with
		// isMeAttentionOther 0 gets operation 1. The target id joins uuid and role with a hyphen:
		// uuid "abc" with role 2 gives "abc-2".
		int operateType = atten == 1 ? 2 : 1;
		String uid = data.getUuid() + "-" + data.getRole();
		attenApi.attentionSomeAnchor(uid, operateType);
	}

	/**
	 * 跳转到个人主页
	 */
	private void toPersonalPage(FansData data) {
		UIUtils.startPersonalPageActivity(this, data.getUuid(), data.getRole());
	}

	private void handleSubscribeResult() {
		if (subFans != null) {
			int postion = -1;
			// The row is matched by uuid and the first match wins; if the fan is no longer in the
			// list, nothing changes.
			for (int i = 0; i < data.size(); i++) {
				FansData info = data.get(i);
				if (info.getUuid().equals(subFans.getUuid())) {
					postion = i;
					break;
				}
			}
			if (postion >= 0) {
				// The stored follow flag is flipped only after the server answers, and subFans is
				// then written into that row: 1 becomes 0, and anything else becomes 1.
				if (subFans.getIsMeAttentionOther() == 1) {
					subFans.setIsMeAttentionOther(0);
				} else {
					subFans.setIsMeAttentionOther(1);
				}
				data.set(postion, subFans);
				adapter.updateData(data);
			}
		}
	}

	private void setNoticeData(int visible, int resid) {
		noDataNotice.setVisibility(visible);
		noDataNotice.setText(resid);
	}

	private void getDataFromServer(boolean flag) {
		// flag true shows the overlay, while false hides it, so a pull refresh shows only the pull
		// view's own indicator.
		if (flag) {
			loadLayout.setVisibility(View.VISIBLE);
		} else {
			loadLayout.setVisibility(View.GONE);
		}
		setNoticeData(View.GONE, R.string.nodata_fornow);
		notifiApi.getNewFansList(pageNum);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		loadComplete();
		switch (msg.arg1) {
		case HttpArgs.GET_NEWFANS_LIST:
			if (pageNum == 1) {
				data.clear();
			}
			BaseResult result = (BaseResult) msg.obj;
			FansEntity fansEntity = (FansEntity) result.result;
			List<FansData> fansData = fansEntity.getListContent();
			if (fansData != null && fansData.size() > 0) {
				data.addAll(fansData);
				adapter.updateData(data);
			} else if (pageNum > 1 && (fansData == null || fansData.size() == 0)) {
				Utils.ToastS(R.string.no_more_data);
			}
			// On any page, an empty list after the update shows the no-fans notice.
			if (data.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.no_fans_now);
				adapter.updateData(data);
			}
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR:
			String msgTips = ((BaseResult) msg.obj).msg;
			Utils.ToastS(msgTips);
			handleSubscribeResult();
			// subFans is cleared after the row update, so any later follow response with no
			// pending fan leaves the list untouched.
			subFans = null;
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		loadComplete();
		switch (msg.arg1) {
		case BaseAPI.REQUEST_NET_ERROR:
			if (data.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.check_network);
				adapter.updateData(data);
			}
			break;
		case HttpArgs.GET_NEWFANS_LIST:
			// Only a failed list load rolls the page back, to no lower than 1: a failure on page 3
			// leaves 2, so the next pull retries it.
			pageNum = pageNum > 1 ? --pageNum : 1;
			if (data.size() > 0) {
				setNoticeData(View.GONE, R.string.load_failed);
			} else {
				setNoticeData(View.VISIBLE, R.string.load_failed);
			}
			adapter.updateData(data);
			break;
		case HttpArgs.ATTENTION_SOME_ANCHOR:
			String tip = getHttpReturnMsg(msg.obj, "操作失败");
			Utils.ToastS(tip);
			// Clearing subFans on failure leaves the row's follow flag as it was.
			subFans = null;
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100001:
				FansData data = (FansData) msg.obj;
				toPersonalPage(data);
				break;
			case 100002:
				FansData fd = (FansData) msg.obj;
				subsribeFans(fd);
				break;
			}
		}
	};

	@Override
	public void loadComplete() {
		if (null != pullRefresh) {
			pullRefresh.onHeaderRefreshComplete();
			pullRefresh.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pulling up asks for the next page, and its rows are appended to data.
		pageNum++;
		getDataFromServer(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down restarts at page 1, so the response replaces every row.
		pageNum = 1;
		getDataFromServer(false);
	}
}
