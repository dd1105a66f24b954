/*
 * Shows a pull-to-refresh, paged list of GiftActivityData fetched through NotificationApi. The
 * request category, the title and the empty-state text are chosen from the integer "type" intent
 * extra. onCreate reads that extra, initView wires the views, and initData builds the API, the
 * adapter and the list, then asks for page 1. Header refresh resets the inherited pageNum to 1 and
 * footer refresh increments it. Replies arrive in getDataForView, which replaces rows on page 1
 * and appends them otherwise, or in getDataError, which steps pageNum back. The data list is
 * handed to the adapter and also read by the item click listener, so a click indexes the same rows
 * that are shown.
 */
package com.norvifen.mseetv.module.beautyheart.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyheart.adapter.NotificationListAdapter;
import com.norvifen.mseetv.module.beautyheart.api.NotificationApi;
import com.norvifen.mseetv.module.beautyheart.entity.GiftActivityData;
import com.norvifen.mseetv.module.beautyheart.entity.GiftActivityEntity;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, LoadDataComplete {

	private final static String TAG = NotificationActivity.class
			.getSimpleName();

	public static final String SHOWTYPE_EXTRA = "showTypeExtra";
	private int showType;

	private PullToRefreshView pullRefresh;

	private LinearLayout loadLayout;

	private NotificationApi notifiApi;

	private int category = 0;
	private ListView listView;
	private NotificationListAdapter adapter;

	private TextView noDataNotice;
	private int noDataRes = 0;

	private List<GiftActivityData> data;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100001: {
				GiftActivityData info = (GiftActivityData) msg.obj;
				toPersonalPage(info);
			}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.notification_layout);

		// initIntentData runs before super.onCreate, so showType is set whenever initView reads
		// it; initData comes last because it uses listView and loadLayout, which initView assigns.
		initIntentData();

		super.onCreate(savedInstanceState);

		initData();
	}

	private void initIntentData() {
		// Type 500003 maps to request category 4 and 500004 to category 2. Any other value leaves
		// category at 0, and also leaves the title and the empty-state text unset.
		showType = getIntent().getIntExtra("type", 0);
		if (showType == 500003) {
			category = 4;
		}else if(showType == 500004){
			category = 2;
		}
	}

	private void toPersonalPage(GiftActivityData info) {
		UIUtils.startPersonalPageActivity(this, info.getGirlUuid(), 2
				);
	}

	private void initData() {

		if (showType == 500003) {
			noDataRes = R.string.activities_nodata;
		} else if (showType == 500004) {
			noDataRes = R.string.present_nodata;
		}

		notifiApi = new NotificationApi(mGetDataHandler);
		data = new ArrayList<GiftActivityData>();
		adapter = new NotificationListAdapter(this, handler);
		listView.setAdapter(adapter);
		getDataFromServer(true);
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);

		if (showType == 500003) {
			setTitleName(getString(R.string.activities_item_name));
		} else if (showType == 500004) {
			setTitleName(getString(R.string.present_item_name));
		}

		loadLayout = (LinearLayout) findViewById(R.id.load_layout);

		noDataNotice = (TextView) findViewById(R.id.nodata_notice);
		// Tapping the empty-state notice retries from page 1 with the loading layout shown.
		noDataNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNum = 1;
				getDataFromServer(true);
			}
		});

		listView = (ListView) findViewById(R.id.data_listview);
		listView.setOnItemClickListener(itemClickListener);

		pullRefresh = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		super.initView();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			// The clicked position indexes data directly. The details screen gets dtype 2, with
			// category 4 for type 500003 and 2 otherwise.
			GiftActivityData info = data.get(position);

			String uuid = info.getGirlUuid();
			String did = info.getVideoId();
			int dtype = 2;
			int category = 2;
			if (showType == 500003) {
				category = 4;
			}

			startVideoDetailActivity(uuid, did, dtype, category);
		}
	};

	private void startVideoDetailActivity(String uuid, String did, int dtype,
			int category) {
		Intent intent = new Intent(this, VideoDetailsActivity.class);
		intent.putExtra("nvid", uuid);
		intent.putExtra("did", did);
		intent.putExtra("dtype", dtype);
		intent.putExtra("category", category);
		startActivity(intent);
	}

	/**
	 * isloading only controls the full-screen loading layout; pull refreshes pass false, so only
	 * the first load and notice retries show it. The notice is hidden before every request.
	 */
	private void getDataFromServer(boolean isloading) {

		if (isloading) {
			loadLayout.setVisibility(View.VISIBLE);
		}
		setNoticeData(View.GONE, R.string.nodata_fornow);

		notifiApi.getGiftOrActivityList(pageNum, category);
	}

	private void setNoticeData(int visibility, int str) {
		noDataNotice.setVisibility(visibility);
		noDataNotice.setText(str);
	}

	@Override
	public void getDataForView(Message msg) {
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		loadComplete();

		switch (msg.arg1) {
		case HttpArgs.ARG_ACT_OR_ASKPRESENT_LIST: {
			if (pageNum == 1) {
				data.clear();
			}
			BaseResult result = (BaseResult) msg.obj;
			GiftActivityEntity giftActivityEntity = (GiftActivityEntity) result.result;
			List<GiftActivityData> worksList = giftActivityEntity
					.getListContent();
			if (worksList != null && worksList.size() > 0) {
				data.addAll(worksList);
				adapter.updateData(data);
			} else {
				if (pageNum == 1) {
					setNoticeData(View.VISIBLE, noDataRes);
					adapter.updateData(data);
				} else if (pageNum > 1 && data.size() == 0) {
					setNoticeData(View.VISIBLE, noDataRes);
					adapter.updateData(data);
				} else if (pageNum > 1 && (worksList == null || worksList.size() == 0)) {
					Utils.ToastS(R.string.no_more_data);
				}
			}
		}
			break;
		default:
			break;
		}
		super.getDataForView(msg);
	}

	@Override
	public void getDataError(Message msg) {
		dismissProgressDialog();
		loadComplete();
		loadLayout.setVisibility(View.GONE);
		// Stepping back lets a failed footer load retry the same page: a failure at page 3 leaves
		// 2, and the next pull asks for 3 again, while 1 stays 1.
		pageNum = pageNum > 1 ? pageNum - 1 : 1;
		switch (msg.arg1) {
		// A network error shows the check-network notice only when nothing is loaded; a list error
		// keeps the notice hidden if rows exist.
		case BaseAPI.REQUEST_NET_ERROR:
			if (data.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.check_network);
				adapter.updateData(data);
			}
			break;
		case HttpArgs.ARG_ACT_OR_ASKPRESENT_LIST:
			if (data.size() > 0) {
				setNoticeData(View.GONE, R.string.load_failed);
			} else {
				setNoticeData(View.VISIBLE, R.string.load_failed);
			}
			adapter.updateData(data);
		default:
			break;
		}

		super.getDataError(msg);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ask_present_layout:
			intent = new Intent(this,ChoosePresentActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}
		super.onClick(v);
	}

	@Override
	public void showProgressDialog() {
		super.showProgressDialog();
	}

	@Override
	public void dismissProgressDialog() {
		super.dismissProgressDialog();
	}

	@Override
	public void loadComplete() {
		// Both pull indicators are ended since either pull may have started the request; the null
		// check covers calls before initView has assigned pullRefresh.
		if (pullRefresh != null) {
			pullRefresh.onHeaderRefreshComplete();
			pullRefresh.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageNum++;
		getDataFromServer(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNum = 1;
		getDataFromServer(false);
	}

}
