/*
 * Shows a user's videos in a staggered grid, fetched 20 per page through
 * BeautyApi.videoListRequest and parsed as BeautyVideoListItem. The uuid comes from the fragment
 * arguments in onCreate. The first onCreateView inflates and caches the layout and requests page
 * 1. initView sets up the grid, the pull view, a retry notice and a scroll listener that keeps
 * isGoDown. Replies reach the handler, which replaces or extends the adapter's list or shows a
 * notice or toast, and a header callback calls down() on the host activity.
 */
package com.norvifen.mseetv.module.beautyhome.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.beautyhome.adapter.BeautyVideoAdapter;
import com.norvifen.mseetv.module.beautyhome.api.BeautyApi;
import com.norvifen.mseetv.module.beautyhome.entity.BeautyVideoListItem;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.norvifen.mseetv.view.StaggeredGridView;

import java.util.List;

public class BeautyBybVideoFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderCallBackListener {

	/**
	 * The fragment must be created with an arguments Bundle; a missing "uuid" entry means every
	 * request carries a null uuid.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取用户的uuid
		uuid = getArguments().getString("uuid");
	}

	private String uuid;
	private static final String TAG = "BeautyBybVideoFragment";
	/**
	 * Used as the request arg and compared with msg.arg1, so the handler only reacts to replies
	 * tagged with this value.
	 */
	public final static int BEAUTYVIDEO_LIST = 1;
	private BeautyVideoAdapter adapter;
	private BeautyApi beautyApi;
	private TextView noDataNotice;
	private Activity activity;
	private StaggeredGridView mGridView;
	private View rootView;

	// ------------------------------------下面是滑动的代码------------

	// 列表是否回到顶部
	public boolean isGoDown = true;

	@SuppressWarnings("deprecation")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ignores replies once the activity is finishing, before any view or adapter is
			// touched.
			if (activity != null && activity.isFinishing()) {
				return;
			}
			// Dialog, loadComplete and notice are reset on every reply, so each branch below
			// starts from a hidden notice.
			dismissProgressDialog();
			loadComplete();
			noDataNotice.setVisibility(View.GONE);
			switch (msg.what) {
			case BaseAPI.REQUEST_SUCCESS:
				switch (msg.arg1) {
				case BEAUTYVIDEO_LIST:
					BaseResult<BaseListResult<BeautyVideoListItem>> picResult = (BaseResult<BaseListResult<BeautyVideoListItem>>) msg.obj;
					BaseListResult<BeautyVideoListItem> baseLstResult = picResult.result;
					List<BeautyVideoListItem> videoLst = baseLstResult
							.getList();
					if (videoLst != null && videoLst.size() > 0) {
						// Reads the inherited pageNum field, not the value passed to sendRequest.
						// Page 1 clears and refills the adapter, pages above 1 append, and
						// anything below 1 is ignored.
						if (pageNum == 1) {
							adapter.clearList();
							adapter.setList(videoLst);
						} else if (pageNum > 1) {
							adapter.addList(videoLst);
						}
					} else {
						// An empty reply over an empty grid shows the tap-to-refresh notice. Over
						// a filled grid it toasts only for pages above 1, so an empty page 1 is
						// silent.
						if (adapter.getCount() == 0) {
							noDataNotice.setText("暂无数据，点击刷新");
							noDataNotice.setVisibility(View.VISIBLE);
						} else {
							if (pageNum > 1) {
								Utils.ToastN("已经到头了。");
							}
						}
					}
					break;

				}
				break;
			case BaseAPI.REQUEST_FAILED:
				switch (msg.arg1) {
				case BEAUTYVIDEO_LIST:
					// A failed load with nothing shown becomes a notice; with videos already
					// listed, a toast appears and the list stays.
					if (adapter.getCount() == 0) {
						noDataNotice.setText("加载失败，请稍后再试");
						noDataNotice.setVisibility(View.VISIBLE);
					} else {
						Utils.ToastN("加载数据失败。");
					}
					break;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// rootView is inflated once and reused when the view is recreated, so page 1 is fetched
		// only on that first pass.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_beauty_page, null);
			super.onCreateView(inflater, container, savedInstanceState);
			beautyApi = new BeautyApi();
			sendRequest(1);
		}
		// The reused view is removed from any earlier parent, because Android throws when a view
		// that already has a parent is added again.
		ViewGroup group = (ViewGroup) rootView.getParent();
		if (group != null) {
			group.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void initView() {
		mGridView = (StaggeredGridView) rootView.findViewById(R.id.grid_view);
		pullRefresh = (PullToRefreshView) rootView
				.findViewById(R.id.meimei_page_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		pullRefresh.setHeaderRefresh(false);
		// Unlike the picture fragment, this adapter is built without the uuid.
		adapter = new BeautyVideoAdapter(activity);
		mGridView.setAdapter(adapter);

		noDataNotice = (TextView) rootView.findViewById(R.id.nodata);
		noDataNotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the notice shows the progress dialog and reloads page 1; the handler
				// hides the dialog on success and on failure.
				showProgressDialog();
				sendRequest(1);
			}
		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 列表的拖动状态
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 列表恢复静止时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				// Starting a finger drag marks the grid as no longer at its top until onScroll
				// finds it there again.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 向上滑动标志为假
					isGoDown = false;
					break;
				default:
					break;
				}
			}

			// 列表的滚动状态
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (totalItemCount > 0) {

					// 判断当前是否位于第一页
					if (firstVisibleItem == 0) {
						View firstChildItem = view.getChildAt(0);
						// 获取第一个单元距离首行的距离
						int curHeight = firstChildItem.getTop();
						// 获取首行距离顶部的距离
						int rootTop = view.getPaddingTop();
						// Distance between the first child's top and the top padding, e.g. top 0
						// and padding 8 give 8, which is within 12 and sets isGoDown. A top of -30
						// with padding 8 gives 38 and leaves isGoDown unchanged.
						int difHeigth = Math.abs(curHeight - rootTop);
						// 第一单元距离首项的距离在一个阈值内
						if (difHeigth <= 12) {
							// 设置向下滑动为真
							isGoDown = true;
						}
					}
				}

			}
		});
	}

	@Override
	public void sendRequest(int pageNum) {
		// Requests page pageNum with 20 items for this uuid. beautyApi is created in onCreateView,
		// so this call needs that to have run.
		beautyApi.videoListRequest(handler, BEAUTYVIDEO_LIST, uuid, pageNum, 20);
	}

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
		// Clears pending messages so that late replies do not touch destroyed views.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Has no effect until pullRefresh has been set.
	 */
	public void setAnyTag(boolean anyTag) {
		if (pullRefresh != null) {
			pullRefresh.setAnyTag(anyTag);
		}
	}

	/**
	 * The hosting activity must be a BeautyPageActivity, or this cast throws.
	 */
	@Override
	public void onHeaderCallBack(PullToRefreshView view) {
		((BeautyPageActivity) getActivity()).down();
	}

}
