/*
 * Shows the new presents for the current user as a paged, pull-to-refresh list. A button opens
 * ChoosePresentActivity, and rows open the sender's personal page. The user's uuid is read once in
 * onCreate and sent with every page request through notifiApi. Results come back to getDataForView
 * or getDataError, keyed by msg.arg1. A page-1 response replaces the accumulated data, and later
 * pages append to it.
 */
package com.norvifen.mseetv.module.beautyheart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyheart.adapter.NewPresentAdapter;
import com.norvifen.mseetv.module.beautyheart.api.NotificationApi;
import com.norvifen.mseetv.module.beautyheart.entity.NewPresent;
import com.norvifen.mseetv.module.beautyheart.entity.NewPresentEntity;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class NewPresentActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, LoadDataComplete {

	private PullToRefreshView pullRefresh;
	private LinearLayout loadLayout;
	private RelativeLayout askPresentLayout;
	private TextView noDataNotice;
	private List<NewPresent> data;
	private NewPresentAdapter adapter;
	private ListView listView;
	/**
	 * The logged-in user's uuid, sent with every present-list request.
	 */
	private String uuid;

	private NotificationApi notifiApi;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.new_present_activity);
		super.onCreate(arg0);
		// It is read before initData, because initData already fires the first request, which
		// sends uuid.
		uuid = mDatabaseHelper.getUserInfo().getUuid();
		initData();
	}

	private void initData() {
		data = new ArrayList<NewPresent>();
		notifiApi = new NotificationApi(mGetDataHandler);
		// The adapter gets handler so a row can post what 100001 to open that sender's personal
		// page.
		adapter = new NewPresentAdapter(this, handler);
		listView.setAdapter(adapter);

		getDataFromServer(true);
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName(getString(R.string.new_present_name));
		listView = (ListView) findViewById(R.id.data_listview);
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
		askPresentLayout = (RelativeLayout) findViewById(R.id.ask_present_layout);
		// Both clickable views use the activity as their listener, and onClick below tells them
		// apart by view id.
		askPresentLayout.setOnClickListener(this);
		noDataNotice = (TextView) findViewById(R.id.nodata_notice);
		noDataNotice.setOnClickListener(this);
		pullRefresh = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
	}

	/**
	 * 跳转到个人主页
	 */
	private void toPersonalPage(NewPresent data) {
		UIUtils.startPersonalPageActivity(this, data.getUuid(), data.getRole());
	}

	private void setNoticeData(int visible, int resid) {
		noDataNotice.setVisibility(visible);
		noDataNotice.setText(resid);
	}

	private void getDataFromServer(boolean flag) {
		// flag true shows the overlay for the first load and notice retries; false hides it, so
		// pull refreshes rely on the pull view's indicator.
		if (flag) {
			loadLayout.setVisibility(View.VISIBLE);
		} else {
			loadLayout.setVisibility(View.GONE);
		}
		setNoticeData(View.GONE, R.string.nodata_fornow);
		notifiApi.getNewPresentList(uuid, pageNum);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		loadComplete();
		switch (msg.arg1) {
		case HttpArgs.GET_NEWPRESENTS_LIST:
			// Page 1 replaces the list; later pages append.
			if (pageNum == 1) {
				data.clear();
			}
			BaseResult result = (BaseResult) msg.obj;
			NewPresentEntity presentEntiy = (NewPresentEntity) result.result;
			List<NewPresent> NewPresent = presentEntiy.getListContent();
			if (NewPresent != null && NewPresent.size() > 0) {
				data.addAll(NewPresent);
				adapter.updateData(data);
			} else if (pageNum > 1 && (NewPresent == null || NewPresent.size() == 0)) {
				Utils.ToastS(R.string.no_more_data);
			}
			// An empty list after any page ends with the no-presents notice.
			if (data.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.no_present_foryou);
				adapter.updateData(data);
			}
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		loadComplete();
		// Every error rolls the page counter back, no lower than 1, so a failed page 2 leaves
		// pageNum at 1 and the next pull asks for page 2 again.
		pageNum = pageNum > 1 ? --pageNum : 1;
		switch (msg.arg1) {
		case BaseAPI.REQUEST_NET_ERROR:
			// A network error shows the notice only when no rows are loaded; existing rows stay.
			if (data.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.check_network);
				adapter.updateData(data);
			}
			break;
		case HttpArgs.GET_NEWPRESENTS_LIST:
			// With rows on screen the failure notice stays hidden; on an empty screen it shows,
			// and tapping it retries.
			if (data.size() > 0) {
				setNoticeData(View.GONE, R.string.load_failed);
			} else {
				setNoticeData(View.VISIBLE, R.string.load_failed);
			}
			adapter.updateData(data);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first. Then ask_present_layout opens the present
		// chooser, and the notice restarts at page 1 with the overlay.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ask_present_layout:
			Intent intent = new Intent(this, ChoosePresentActivity.class);
			startActivity(intent);
			break;
		case R.id.nodata_notice:
			pageNum = 1;
			getDataFromServer(true);
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100001:
				NewPresent data = (NewPresent) msg.obj;
				toPersonalPage(data);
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
		// Pulling up asks for the next page, and a failure rolls it back.
		pageNum++;
		getDataFromServer(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down restarts at page 1, and that response clears data before refilling it.
		pageNum = 1;
		getDataFromServer(false);
	}
}
