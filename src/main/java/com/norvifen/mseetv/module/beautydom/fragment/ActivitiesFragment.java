/*
 * Shows a paged list of matches in a staggered grid, filling it from the local database cache when
 * it has entries and otherwise from the network. onCreateView inflates once and reuses rootView,
 * and initView wires the views and the adapter. sendRequest asks ActivitiesFragmentApi for a page,
 * and the reply comes back through mGetDataHandler to getDataForView or getDataError. Page 1
 * replaces the list and rewrites the cache, later pages append, and the tappable nodata text
 * serves as a retry button.
 */
package com.norvifen.mseetv.module.beautydom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.beautydom.adapter.MatchAdapter;
import com.norvifen.mseetv.module.beautydom.api.ActivitiesFragmentApi;
import com.norvifen.mseetv.module.beautydom.entity.MatchEntity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.norvifen.mseetv.view.StaggeredGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事列表
 */
public class ActivitiesFragment extends BaseFragment {

	private static final String TAG = "ActivitiesFragment";
	private Activity activity;
	private View rootView;
	private static final int NO_DATA = 1;
	private static final int NET_ERROR = 2;
	private ActivitiesFragmentApi activitiesFragmentApi;
	private BaseListResult<MatchEntity> matcheResult;
	private TextView nodataImage;
	private StaggeredGridView mGridView;
	private MatchAdapter adapter;
	private RelativeLayout loadLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_match, null);
			// The lines below use adapter and loadLayout, which are only assigned in initView, so
			// this base call is expected to run initView against the already-inflated rootView.
			super.onCreateView(inflater, container, savedInstanceState);
			activitiesFragmentApi = new ActivitiesFragmentApi(mGetDataHandler);
			if(null!=mDatabaseHelper){
				List<MatchEntity> matchEntities = mDatabaseHelper.getMatchEntities();
				// A non-empty cache is shown without any network request; only a missing or empty
				// cache starts a first-page load with the loading overlay.
				if(null!=matchEntities&&matchEntities.size()>0){
					adapter.setList(matchEntities);
					adapter.notifyDataSetChanged();
				}else{
					pageNum=1;
					loadLayout.setVisibility(View.VISIBLE);
					sendRequest(pageNum);
				}
			}
		}
		// rootView is kept across onCreateView calls, and a View may have only one parent, so it
		// is detached from its previous container before being returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void sendRequest(int pageNum) {
		// Hides any earlier no-data tip so it does not linger while the new page loads.
		showResultTip(NO_DATA, View.GONE);
		activitiesFragmentApi.mathchListRequest(pageNum);
	}

	@Override
	public void initView() {
		super.initView();
		nodataImage = (TextView) rootView.findViewById(R.id.nodata);
		nodataImage.setOnClickListener(this);
		mGridView = (StaggeredGridView) rootView.findViewById(R.id.grid_view);
		pullRefresh = (PullToRefreshView) rootView
				.findViewById(R.id.main_pull_refresh_view);
		loadLayout=(RelativeLayout) rootView.findViewById(R.id.load_layout);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		adapter = new MatchAdapter(activity);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		switch (msg.arg1) {
		case ActivitiesFragmentApi.LOAD_ACTIVITIES_LIST:
			matcheResult = (BaseListResult<MatchEntity>) ((BaseResult) msg.obj).result;
			List<MatchEntity> matchEntities=matcheResult.getList();
			List<MatchEntity> endMatchEntities=new ArrayList<MatchEntity>();
			List<MatchEntity> unendMatchEntities=new ArrayList<MatchEntity>();
			// expired matches are listed first, then the rest
			for (int i = 0; i < matchEntities.size(); i++) {
				MatchEntity matchEntity=matchEntities.get(i);
				if(matchEntity.isMatchIsexpire()){
					endMatchEntities.add(matchEntity);
				}
				else
				{
					unendMatchEntities.add(matchEntity);
				}
			}
			// The list is rebuilt in place and keeps the original order inside each group, e.g.
			// received [A open, B expired, C open] becomes [B, A, C].
			matchEntities.clear();
			matchEntities.addAll(endMatchEntities);
			matchEntities.addAll(unendMatchEntities);
			// Page 1 replaces the grid and overwrites the database cache that onCreateView reads;
			// later pages are appended and not cached.
			if (pageNum == 1) {
				adapter.setList(matchEntities);
				adapter.notifyDataSetChanged();
				mDatabaseHelper.creatMatch(matchEntities);
			} else if (pageNum > 1) {
				adapter.addList(matchEntities);
			}
			if (adapter.getCount() == 0) {
				showResultTip(NO_DATA, View.VISIBLE);
			}
			// An empty page means there is nothing more to fetch, so the user is told the end has
			// been reached.
			if (matcheResult.getList().size()==0) {
				Utils.Toast("已经到头了!");

			}
			adapter.notifyDataSetChanged();

		}
		loadComplete();
	}

	private void showResultTip(int type, int visibility) {
		switch (type) {
		case NO_DATA:
			nodataImage
					.setText("暂无数据，请点击重试！");
			break;
		case NET_ERROR:
			nodataImage
					.setText("加载失败，请点击重试！");
			break;
		}
		nodataImage.setVisibility(visibility);
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		loadComplete();
		loadLayout.setVisibility(View.GONE);
		// Only error code 201 shows its message text as a toast; every code then reaches the
		// generic tip below.
		switch (msg.arg1) {
		case 201:
			Utils.Toast(msg.obj.toString());
			break;
		}
		// The failure tip appears only when nothing is listed, so earlier or cached items stay
		// visible after a failed refresh.
		if (adapter.getCount() == 0) {
			showResultTip(NET_ERROR, View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nodata:
			showProgressDialog();
			sendRequest(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the analytics SDK records the time spent on this
		// page under TAG.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
}
