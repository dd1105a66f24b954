/*
 * Shows a paged grid of beauty entries, preferring the local database cache and otherwise
 * requesting pages through BeautyFragmentApi, whose replies reach getDataForView or getDataError
 * via mGetDataHandler. The cache is shown only once the page is visible. onCreateView shows it at
 * once if visible; otherwise isNotify stays true and setUserVisibleHint shows it later. Page 1
 * replaces the list and refreshes the cache, and later pages append.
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
import com.norvifen.mseetv.module.beautydom.adapter.BeautyAdapter;
import com.norvifen.mseetv.module.beautydom.api.BeautyFragmentApi;
import com.norvifen.mseetv.module.beautydom.entity.BeautyEntity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.norvifen.mseetv.view.StaggeredGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BeautyFragment extends BaseFragment {
	private static final String TAG ="OnLineFragment";
	private Activity activity;
	private View rootView;
	private static final int NO_DATA = 1;
	private static final int NET_ERROR = 2;
	private BeautyFragmentApi beautyFragmentApi;
	private BaseListResult<BeautyEntity> beautyResult;
	private TextView nodataImage;
	private StaggeredGridView mGridView;
	private BeautyAdapter adapter;
	// whether the cached list still has to be shown when the page becomes visible
	private boolean isNotify=true;
	private RelativeLayout loadLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_beauty, null);
			
			super.onCreateView(inflater, container, savedInstanceState);
			beautyFragmentApi = new BeautyFragmentApi(mGetDataHandler);
			if(null!=mDatabaseHelper){
				List<BeautyEntity> beautyEntities = mDatabaseHelper.getBeautyEntities();
				// There are three outcomes: no cache starts a first-page load, a cache while
				// visible is shown now, and a cache while hidden leaves isNotify true for
				// setUserVisibleHint.
				if(null==beautyEntities||beautyEntities.size()<1){
					pageNum = 1;
					loadLayout.setVisibility(View.VISIBLE);
					sendRequest(pageNum);
					isNotify=false;
				} else if(getUserVisibleHint()){
					adapter.setList(beautyEntities);
					adapter.notifyDataSetChanged();
					isNotify=false;
				}
			}
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// rootView is reused across calls and may still be attached to a former container, so it
		// is detached first; a View can have only one parent.
		return rootView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can change before onCreateView has run, while adapter is still null, so nothing
		// happens until rootView exists.
		if(rootView==null) return;
		if(isVisibleToUser&&isNotify&&null!=mDatabaseHelper){
			List<BeautyEntity> beautyEntities = mDatabaseHelper.getBeautyEntities();
			// isNotify is cleared only after a non-empty cache is shown, so the cache is loaded
			// into the grid at most once per created view.
			if(null!=beautyEntities&&beautyEntities.size()>0){
				adapter.setList(beautyEntities);
				adapter.notifyDataSetChanged();
				isNotify=false;
			}
		}
	}
	@Override
	public void sendRequest(int pageNum) {
		super.sendRequest(pageNum);
		showResultTip(NO_DATA, View.GONE);
		beautyFragmentApi.beautyListRequest(pageNum);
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
		adapter = new BeautyAdapter(activity);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void getDataForView(Message msg) {
		// Loading indicators are cleared before dispatching, so they stop even when arg1 matches
		// no case.
		loadComplete();
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		super.getDataForView(msg);
		switch (msg.arg1) {
		// Only arg1 value 5 carries the list; any other value leaves the grid untouched.
		case 5:
			beautyResult = (BaseListResult<BeautyEntity>) ((BaseResult) msg.obj).result;
			List<BeautyEntity> beautyEntitys=beautyResult.getList();
			// Page 1 replaces the grid and overwrites the cached list; later pages are appended in
			// memory only.
			if (pageNum == 1) {
				adapter.setList(beautyEntitys);
				mDatabaseHelper.creatBeauty(beautyEntitys);
			} else if (pageNum > 1) {
				adapter.addList(beautyEntitys);
			}
			if (adapter.getCount() == 0) {
				showResultTip(NO_DATA, View.VISIBLE);
			}
			// An empty page signals the end of the data and triggers the end-reached toast.
			if (beautyEntitys.size()==0) {
				Utils.Toast("已经到头了!");

			}
			adapter.notifyDataSetChanged();

		}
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
		loadComplete();
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		super.getDataError(msg);
		switch (msg.arg1) {
		// Every error code is handled the same way: the failure tip shows only when the grid is
		// empty, so cached or earlier items stay on screen.
		default:
			if (adapter.getCount() == 0) {
				showResultTip(NET_ERROR, View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the tip retries from the first page behind a progress dialog.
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
		// Pairs with onPageStart in onResume so the analytics SDK measures time on this page under
		// TAG.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}
}
