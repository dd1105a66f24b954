/*
 * Shows a list fetched through HomeApi.gxbListRequest in a ZzbListAdapter built with mode 0,
 * inside a pull-to-refresh view whose header and footer refresh are both turned off. The first
 * onCreateView inflates the layout, creates the HomeApi and sends the request. Later calls reuse
 * the cached view. The reply comes back as a Message to the handler, which hides the progress
 * dialog and then fills the adapter or shows a notice. Tapping that notice sends the request
 * again.
 */
package com.norvifen.mseetv.module.home.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.home.api.HomeApi;
import com.norvifen.mseetv.module.video.details.adapter.ZzbListAdapter;
import com.norvifen.mseetv.module.video.details.entity.ZhiZunBang;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.List;

public class GXBFragment extends BaseFragment {

	private ListView mListView;
	private TextView noDataNotice;
	private ZzbListAdapter adapter;

	// 榜单列表
	public static final int GXB_LIST = 1;
	private Activity activity;
	private HomeApi homeApi;
	private View rootView;
	private LinearLayout zzzb_mymoney_ll;
	/**
	 * Selects in the handler whether a successful reply replaces the adapter's rows (1) or appends
	 * to them; onCreate and the retry tap set it to 1.
	 */
	private int refreshType = 1;
	private static final String TAG = "GXBFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		refreshType = 1;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The view is built, and the first request sent, only once per fragment instance; later
		// calls return the same view, which keeps the loaded rows.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_zzzblist, null);
			super.onCreateView(inflater, container, savedInstanceState);
			homeApi = new HomeApi();
			sendRequest();
		}
		// A View can have only one parent, so the cached view is detached from its old container
		// before being returned; otherwise adding it again throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void initView() {
		// Every widget is looked up in rootView, so this needs rootView to be inflated first, as
		// onCreateView does before calling super.onCreateView.
		zzzb_mymoney_ll = (LinearLayout) rootView
				.findViewById(R.id.zzzb_mymoney_ll);
		zzzb_mymoney_ll.setVisibility(View.GONE);
		mListView = (ListView) rootView.findViewById(R.id.zzzb_List);
		pullRefresh = (PullToRefreshView) rootView
				.findViewById(R.id.zzzb_refresh_view);
		pullRefresh.setHeaderRefresh(false);
		pullRefresh.setFooterRefresh(false);
		adapter = new ZzbListAdapter(activity, 0);
		mListView.setAdapter(adapter);
		noDataNotice = (TextView) rootView.findViewById(R.id.nodata);
		noDataNotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshType = 1;
				showProgressDialog();
				sendRequest();
			}
		});
	}

	/**
	 * The handler tells this reply apart from others by msg.arg1 matching GXB_LIST.
	 */
	private void sendRequest() {
		showProgressDialog();
		homeApi.gxbListRequest(handler, GXB_LIST);
	}

	/**
	 * 数据加载结果
	 * 
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed and the notice hidden on every reply, so a notice from an
			// earlier reply does not linger; each branch shows it again only if needed.
			dismissProgressDialog();
			noDataNotice.setVisibility(View.GONE);
			switch (msg.what) {
			case BaseAPI.REQUEST_SUCCESS:// 成功
				switch (msg.arg1) {
				// 当前榜单列表
				case GXB_LIST:
					@SuppressWarnings("unchecked")
					BaseListResult<ZhiZunBang> result = ((BaseResult<BaseListResult<ZhiZunBang>>) (msg.obj)).result;
					List<ZhiZunBang> list = result.getList();
					// A null list and an empty list are treated alike: the notice is shown and the
					// adapter keeps its old rows.
					if (list != null && list.size() > 0) {
						if (refreshType == 1) {
							// Clearing before setList makes a retry replace the rows instead of
							// adding duplicates.
							adapter.clearList();
							adapter.setList(list);
						} else {
							adapter.addList(list);
						}
						adapter.notifyDataSetChanged();
					} else {
						noDataNotice.setText("暂无数据，点击刷新");
						noDataNotice.setVisibility(View.VISIBLE);
					}

					break;
				default:
					break;
				}
				break;
			case BaseAPI.REQUEST_FAILED:// 失败
				switch (msg.arg1) {
				// 当前榜单列表
				case GXB_LIST:
					// The notice stays clickable, so tapping this failure text retries the
					// request.
					noDataNotice.setText("加载失败，请稍后再试");
					noDataNotice.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
