/*
 * Shows a paged list of match-detail entries of type 1 for the match id given through setMatchId.
 * onCreateView creates an ActDetailApi on the fragment's mGetDataHandler and sends the first
 * request. Pull-to-refresh and a tap on the no-data view send further requests through
 * sendRequest. Replies arrive in getDataForView, which fills or extends the adapter, or in
 * getDataError, which shows the no-data view. The isFirstLoad flag shows the progress dialog only
 * until the first successful load.
 */
package com.norvifen.mseetv.module.act.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.act.adapter.ActDetailListAdapter;
import com.norvifen.mseetv.module.act.api.ActDetailApi;
import com.norvifen.mseetv.module.act.entity.ActDetailEntity;
import com.norvifen.mseetv.module.act.result.ActDetailResult;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.norvifen.mseetv.view.StaggeredGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ActDetailFragment1 extends BaseFragment{

	private static final String TAG = "ActDetailFragment1";
	//只在首次加载时显示loading框
	private boolean isFirstLoad = true;
	private StaggeredGridView mGridView;
	private Activity activity;
	private View rootView;
	private ActDetailListAdapter adapter;
	private ActDetailApi actDetailApi;
	private ActDetailResult actBaseListResult;
	private TextView nodataImage;
	/**
	 * Defaults to 0, so setMatchId must be called before onCreateView or the first request carries
	 * match_id 0.
	 */
	private long matchId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// initView looks up its views in rootView, so rootView has to be inflated first.
		rootView = inflater.inflate(R.layout.beautydom_fragment, null);
		super.onCreateView(inflater, container, savedInstanceState);
		// 初始化接口对象 并设置接口回调的handler
		actDetailApi = new ActDetailApi(this.mGetDataHandler);
		// 加载数据
		sendRequest(pageNum);

		return rootView;
	}
	
	@Override
	public void sendRequest(int pageNum) {
		super.sendRequest(pageNum);
		// Page 1 starts over: clearing the entries makes getDataForView find an empty adapter and
		// replace the list instead of appending to it. adapter has to exist already, since this
		// line dereferences it.
		if (pageNum == 1) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
		}
		//防止第二次加载时多一个加载loading框
		if (isFirstLoad)
		{
			showProgressDialog();
		}
		// Type 1 selects this fragment's list; ActDetailFragment2 asks for type 2 for the same
		// match.
		actDetailApi.mathchListRequest(matchId,1,pageNum);
	}

	@Override
	public void initView() {
		// 初始化View
		nodataImage = (TextView) rootView.findViewById(R.id.nodata);
		nodataImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retrying from the no-data view always restarts at page 1.
				sendRequest(1);
			}
		});
		// 初始化StaggeredGridView
		mGridView = (StaggeredGridView) rootView.findViewById(R.id.grid_view);

		// 初始化刷新控件
		pullRefresh = (PullToRefreshView) rootView
				.findViewById(R.id.main_pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(ActDetailFragment1.this);
		pullRefresh.setOnFooterRefreshListener(ActDetailFragment1.this);

		// 初始化数据适配器
		adapter = new ActDetailListAdapter(activity);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		if (isFirstLoad)
		{
			// The flag is cleared only here, on success, so after a failed first load the next
			// request still shows the dialog.
			isFirstLoad = false;
		}
			
		dismissProgressDialog();
		nodataImage.setVisibility(View.GONE);
		switch (msg.arg1) {
		case ActDetailApi.LOAD_NEW_ACTDETAIL_LIST:

			actBaseListResult = (ActDetailResult) ((BaseResult<?>) msg.obj).result;
			List<ActDetailEntity> actDetailEntities = actBaseListResult.getActDetailEntities();
			// An empty adapter takes the page as its whole list; otherwise the page is appended,
			// e.g. 20 entries shown plus 20 received gives 40.
			if (adapter.getCount() == 0) {
				adapter.setList(actDetailEntities);
				adapter.notifyDataSetChanged();
			} else if (adapter.getCount() > 0) {
				adapter.addList(actDetailEntities);
			}
			// An empty page leaves the list unchanged and only shows a toast.
			if (actBaseListResult.getActDetailEntities().size() == 0) {
				Utils.ToastS("已经到头了!");
			}
			break;
		}
		//数据加载完成后把StaggeredGridView的展示列数改为1
		mGridView.setColumnCount(1);
		// 更新列表数据
		adapter.notifyDataSetChanged();
		// 加载完成 通知控件状态
		loadComplete();
	}
	

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		nodataImage.setVisibility(View.VISIBLE);
		switch (msg.arg1) {
		case ActDetailApi.LOAD_NEW_ACTDETAIL_LIST:
			Utils.ToastS("最新列表获取失败！");
			break;
		// For arg1 201 the message object's text is shown as is.
		case 201:
			Utils.ToastS(msg.obj.toString());
			break;
		}
	}

	public void setMatchId(long matchId) {
		this.matchId = matchId;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
}
