/*
 * Shows every reward received by one target, 20 at a time, with pull-down to reload and pull-up
 * for the next page. The did, dtype, uuid and nvname extras pick the target and the title, and
 * sendRequest passes them to presentApi. handler takes each result, matching GET_ALL_REWARD in
 * msg.arg1. It fills or clears the adapter, shows the empty or failed notice, then ends the
 * loading view or the refresh animation. A header pull resets pageNum to 1, a footer pull
 * increments it, and a failed request steps it back.
 */
package com.norvifen.mseetv.module.video.details.ui;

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
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.video.details.adapter.RewardsListMoreAdapter;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.entity.Reward;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.List;

/**
 * 所有打赏列表显示
 */
public class VideoRewardListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, LoadDataComplete {

	private PresentApi presentApi = new PresentApi();
	private PullToRefreshView pullToRefreshView;
	private ListView rewardsMoreList;
	private RewardsListMoreAdapter adapter;
	/**
	 * True until the first response; only that request shows loadLayout, and later responses end
	 * the pull-to-refresh animation instead.
	 */
	private boolean isFirstLoading = true;
	/**
	 * Page size sent with every request.
	 */
	private int limitcount = 20;
	private RelativeLayout noDataLayout;
	private TextView noDataText;
	private LinearLayout loadLayout;

	private String did;
	private int dtype;
	private String uuid;
	private String nvname;

	/**
	 * Matched against msg.arg1 in handler to pick the reward list branch.
	 */
	public static final int GET_ALL_REWARD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reward_list);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			did = b.getString("did");
			dtype = b.getInt("dtype");
			uuid = b.getString("uuid");
			nvname = b.getString("nvname");
		}
		settingBtn.setVisibility(View.GONE);
		setTitleName(new StringBuilder(String.valueOf(nvname)).append("收到的礼物").toString());
		// Loads the current page on start; pageNum is the page counter that the refresh callbacks
		// also move.
		sendRequest(pageNum);
	}

	@Override
	public void initView() {
		super.initView();
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.rewards_more_pull_refresh_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		rewardsMoreList = (ListView) findViewById(R.id.rewards_more_List);
		adapter = new RewardsListMoreAdapter(getApplicationContext());
		rewardsMoreList.setAdapter(adapter);
		// 无数据提示
		noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
		noDataText = (TextView) noDataLayout.findViewById(R.id.nodata_notice);
		// Tapping the notice retries page 1 behind a progress dialog.
		noDataText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog();
				sendRequest(1);
			}
		});
		loadLayout = (LinearLayout) noDataLayout.findViewById(R.id.load_layout);
	}

	@Override
	public void sendRequest(int pageNum) {
		if (isFirstLoading) {
			loadLayout.setVisibility(View.VISIBLE);
		}
		// Hides any notice while the request runs.
		setNoticeLayout(View.GONE, R.string.reward_list_nodata);
		presentApi.rewardListRequest(handler, GET_ALL_REWARD, uuid, did, dtype, pageNum, limitcount);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops responses still queued so none updates views after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BaseAPI.REQUEST_SUCCESS:
				switch (msg.arg1) {
				case GET_ALL_REWARD:
					BaseResult<BaseListResult<Reward>> rewards = (BaseResult<BaseListResult<Reward>>) msg.obj;
					BaseListResult<Reward> rewardList = rewards.result;
					List<Reward> list = rewardList.getList();
					// An empty page 1 shows the no-data notice; an empty later page only shows a
					// toast (已经到头了).
					if (list != null && list.size() == 0) {
						if (pageNum == 1) {
							setNoticeLayout(View.VISIBLE, R.string.reward_list_nodata);
						} else {
							Utils.ToastS("已经到头了");
						}
					} else {
						setNoticeLayout(View.GONE, R.string.reward_list_nodata);
						// Page 1 replaces the list, later pages append to it.
						if (pageNum == 1) {
							adapter.clearList();
						}
						adapter.addList(list);
						adapter.notifyDataSetChanged();
					}
					break;
				}
				break;
			case BaseAPI.REQUEST_FAILED:
				switch (msg.arg1) {
				case GET_ALL_REWARD:
					Utils.ToastS(getString(R.string.check_network));
					// Steps back the page that failed so the next pull asks for it again; e.g. a
					// failed page 3 leaves pageNum at 2 and the next footer pull requests 3, while
					// page 1 stays 1.
					pageNum = pageNum > 1 ? pageNum - 1 : 1;
					// The failure notice shows only when the list is empty, so rows already loaded
					// stay visible.
					if (adapter.getCount() > 0) {
						setNoticeLayout(View.GONE, R.string.load_failed);
					} else {
						setNoticeLayout(View.VISIBLE, R.string.load_failed);
					}
					adapter.notifyDataSetChanged();
					break;
				}
				break;
			}
			// Runs after every result: the first one hides the loading layout, later ones finish
			// the header and footer refresh animations.
			dismissProgressDialog();
			if (isFirstLoading) {
				isFirstLoading = false;
				loadLayout.setVisibility(View.GONE);
			} else {
				loadComplete();
			}
			super.handleMessage(msg);
		};
	};

	private void setNoticeLayout(int visble, int resId) {
		noDataText.setText(resId);
		noDataText.setVisibility(visble);
	}

	@Override
	public void loadComplete() {
		// Ends both animations because the class does not record which pull started the request.
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Requests the next page; handler appends it, or steps back pageNum on failure.
		pageNum++;
		sendRequest(pageNum);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reload starts at page 1, and a successful reply then clears the adapter before adding
		// rows.
		pageNum = 1;
		sendRequest(pageNum);
	}
}
