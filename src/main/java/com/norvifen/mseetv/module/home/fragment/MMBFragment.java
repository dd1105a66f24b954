/*
 * Shows a list fetched through HomeApi.mmbListRequest in a ZzbListAdapter built with mode 1,
 * inside a pull-to-refresh view whose header and footer refresh are both turned off. The first
 * onCreateView inflates the layout, creates the HomeApi and sends the request. Later calls reuse
 * the cached view. The reply arrives as a Message to the handler, which fills the adapter or shows
 * a notice, and tapping that notice sends the request again.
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

public class MMBFragment extends BaseFragment {

	private ListView mListView;
	private TextView noDataNotice;
	private ZzbListAdapter adapter;

	// 榜单列表
	public static final int MMB_LIST = 1;
	private Activity activity;
	private HomeApi homeApi;
	private View rootView;
	private LinearLayout zzzb_mymoney_ll;
	private int refreshType = 1;
	private static final String TAG = "MMBFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		refreshType = 1;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The request runs only on the first inflation, so returning to this fragment shows the
		// cached rows without loading them again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_zzzblist, null);
			super.onCreateView(inflater, container, savedInstanceState);
			homeApi = new HomeApi();
			sendRequest();
		}
		// A view already attached elsewhere must be removed first, since a View with a parent
		// cannot be added to another container.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void initView() {
		zzzb_mymoney_ll = (LinearLayout) rootView
				.findViewById(R.id.zzzb_mymoney_ll);
		zzzb_mymoney_ll.setVisibility(View.GONE);
		mListView = (ListView) rootView.findViewById(R.id.zzzb_List);
		pullRefresh = (PullToRefreshView) rootView
				.findViewById(R.id.zzzb_refresh_view);
		pullRefresh.setHeaderRefresh(false);
		pullRefresh.setFooterRefresh(false);
		// Mode 1 is the only setting that differs from the matching list fragment that passes 0;
		// the adapter decides what it changes.
		adapter = new ZzbListAdapter(activity, 1);
		mListView.setAdapter(adapter);
		noDataNotice = (TextView) rootView.findViewById(R.id.nodata);
		noDataNotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshType = 1;
				// The dialog is shown here, not in sendRequest, so the first load in onCreateView
				// runs without one while a retry shows it. The handler dismisses it in either
				// case.
				showProgressDialog();
				sendRequest();
			}
		});
	}

	private void sendRequest() {
		// The reply is recognised by msg.arg1 being MMB_LIST. No dialog is shown on this path by
		// itself.
		homeApi.mmbListRequest(handler, MMB_LIST);
	}

	/**
	 * 数据加载结果
	 * 
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the fragment, because the Handler was built without
			// an explicit Looper.
			dismissProgressDialog();
			noDataNotice.setVisibility(View.GONE);
			switch (msg.what) {
			case BaseAPI.REQUEST_SUCCESS:// 成功
				switch (msg.arg1) {
				// 当前榜单列表
				case MMB_LIST:
					@SuppressWarnings("unchecked")
					BaseListResult<ZhiZunBang> result = ((BaseResult<BaseListResult<ZhiZunBang>>) (msg.obj)).result;
					List<ZhiZunBang> list = result.getList();
					// The empty case leaves the existing rows in place and shows a notice that can
					// be tapped to retry.
					if (list != null && list.size() > 0) {
						if (refreshType == 1) {
							// With refreshType 1, the old rows are cleared before the new list is
							// set, so repeated loads do not stack rows.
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
				case MMB_LIST:
					// On failure only the notice text changes; the adapter keeps whatever it
					// showed before.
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
