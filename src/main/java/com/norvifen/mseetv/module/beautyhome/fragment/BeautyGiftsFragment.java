/*
 * Shows a ranked gift list for the user whose uuid arrives in the fragment arguments and, for one
 * role, the viewer's own standing and rewards. onCreateView inflates the layout once, builds the
 * image options and calls sendRequest. The response comes back through handler as a Message tagged
 * with ZZZB_LIST. handler fills the adapter, replacing or appending rows according to refreshType,
 * which the pull-to-refresh callbacks and the retry notice set before each request. When the owner
 * entry has gifts, updateZZZB rebuilds the row of gift icons.
 */
package com.norvifen.mseetv.module.beautyhome.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.module.beautyhome.api.BeautyApi;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;
import com.norvifen.mseetv.module.video.details.adapter.ZzbListAdapter;
import com.norvifen.mseetv.module.video.details.entity.ZZBListResult;
import com.norvifen.mseetv.module.video.details.entity.ZhiZunBang;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BeautyGiftsFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderCallBackListener {
	private static final String TAG = BeautyGiftsFragment.class.getSimpleName();
	/**
	 * Sent as the request tag and matched against msg.arg1 in handler, so a response with any
	 * other arg1 changes neither the list nor the owner panel.
	 */
	public static final int ZZZB_LIST = 1;

	private ListView mListView;
	private View rootView;
	private BeautyApi beautyApi;

	private LinearLayout zzzb_mymoney_ll;
	private LinearLayout zzzb_rewards_ll;
	private TextView zzzb_my_nodata_tv;
	private TextView zzzb_mymoney_tv;
	private TextView zzzb_cha_tv_1;
	private TextView zzzb_cha_tv_2;
	private TextView zzzb_cha_tv_3;

	private TextView noDataNotice;
	private ZzbListAdapter adapter;
	/**
	 * 1 means the next response replaces the list and 2 means it is appended. It is set before
	 * each sendRequest call made by the retry notice and the refresh callbacks.
	 */
	private int refreshType = 1;
	private long id = 0;
	private DisplayImageOptions options;
	/**
	 * Becomes false when the user starts a touch scroll and true again once the list is back at
	 * its top.
	 */
	public boolean isGoDown = true;

	private Activity activity;
	private String uuid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires an arguments bundle, and the uuid is the only parameter passed to every list
		// request.
		uuid = getArguments().getString("uuid");
		refreshType = 1;
		id = 0;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The view tree, API object, image options and first request are created only once per
		// fragment instance, and later calls reuse rootView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_zzzblist, null);
			super.onCreateView(inflater, container, savedInstanceState);
			beautyApi = new BeautyApi();
			options = builder
					.showImageOnLoading(R.drawable.list_image_default).build();
			sendRequest();
		}
		// A view may have only one parent, so the cached root is detached from the container it
		// was last attached to before it is returned again.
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
		zzzb_rewards_ll = (LinearLayout) rootView
				.findViewById(R.id.zzzb_rewards_ll);
		zzzb_mymoney_tv = (TextView) rootView.findViewById(R.id.zzzb_mymoney_tv);
		zzzb_cha_tv_1 = (TextView) rootView.findViewById(R.id.zzzb_cha_tv_1);
		zzzb_cha_tv_2 = (TextView) rootView.findViewById(R.id.zzzb_cha_tv_2);
		zzzb_cha_tv_3 = (TextView) rootView.findViewById(R.id.zzzb_cha_tv_3);
		zzzb_my_nodata_tv = (TextView) rootView
				.findViewById(R.id.zzzb_my_nodata_tv);

		mListView = (ListView) rootView.findViewById(R.id.zzzb_List);
		pullRefresh = (PullToRefreshView) rootView
				.findViewById(R.id.zzzb_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		pullRefresh.setHeaderRefresh(false);
		pullRefresh.setFooterRefresh(false);

		adapter = new ZzbListAdapter(activity, 2);

		mListView.setAdapter(adapter);

		noDataNotice = (TextView) rootView.findViewById(R.id.nodata);
		// The empty or failure notice doubles as a retry button. It resets to replace mode and
		// shows a progress dialog that handler dismisses when the response arrives.
		noDataNotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshType = 1;
				id = 0;
				showProgressDialog();
				sendRequest();
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					isGoDown = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0) {
					boolean isTop = false;
					if (firstVisibleItem == 0) {
						View firstVisibleItemView = view.getChildAt(0);
						int itemTop = firstVisibleItemView.getTop();
						int listViewTop = view.getPaddingTop();
						// Example: with 10 px of top padding, a first row whose top is anywhere
						// from 0 to 22 px counts as being at the top.
						if (Math.abs(itemTop - listViewTop) <= 12) {
							isTop = true;
						}
					} else {
						isTop = false;
					}

					if (isTop) {
						isGoDown = true;
					}
				}
			}
		});
	}

	/**
	 * The result is not returned here; it arrives later as a message on handler.
	 */
	private void sendRequest() {
		beautyApi.zzzbListRequest(handler, ZZZB_LIST,uuid);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Skips all UI updates only while the host activity is finishing.
			if (activity == null || !activity.isFinishing()) {
				BaseResult baseresult;
				dismissProgressDialog();
				// Hidden up front so that the notice reappears only if this response is empty or
				// failed.
				noDataNotice.setVisibility(View.GONE);
				switch (msg.what) {
				case BaseAPI.REQUEST_SUCCESS:
					switch (msg.arg1) {
					case ZZZB_LIST:
						baseresult = (BaseResult) msg.obj;
						@SuppressWarnings("unchecked")
						ZZBListResult<ZhiZunBang> result = (ZZBListResult<ZhiZunBang>) baseresult.result;
						List<ZhiZunBang> list = result.getList();
						ZhiZunBang myZhiZunBang = result.getOwner();
						// A null or empty list hides the owner panel and leaves the adapter's rows
						// unchanged.
						if (list == null || list.size() <= 0) {
							zzzb_mymoney_ll.setVisibility(View.GONE);
							noDataNotice.setText("暂无数据，点击刷新");
							noDataNotice.setVisibility(View.VISIBLE);
						} else {
							// The owner panel is shown only when the stored X-Auth-role value is
							// "1" and the response includes an owner entry.
							if ("1".equals(Utils.getData("X-Auth-role")) && myZhiZunBang != null) {
								zzzb_mymoney_ll.setVisibility(View.VISIBLE);
								String payMoneyVal = myZhiZunBang.getPayMoneyVal();
								// The first and last list entries serve as the top and entry
								// thresholds for the owner's amount.
								String zzbf = list.get(0).getPayMoneyVal();
								String zzbl = list.get(list.size() - 1).getPayMoneyVal();
								if (!StringUtils.isEmpty(payMoneyVal) && !StringUtils.isEmpty(zzbf) && !StringUtils.isEmpty(zzbl)) {
									zzzb_mymoney_tv.setText(payMoneyVal);
									// A non-numeric value skips the gap labels and leaves whatever
									// they held before, although the amount text has already been
									// set.
									try {
										int payMoneyVal_i = Integer.parseInt(payMoneyVal);
										int zzbf_i = Integer.parseInt(zzbf);
										int zzbl_i = Integer.parseInt(zzbl);
										// Example: with own 300, first 1000 and last 200, the
										// labels read "还差 700 金币登顶". With own 100 they read "还差",
										// 200 − 100 = 100 and "金币入围". With own 1200 only "已登顶"
										// shows.
										if(payMoneyVal_i >= zzbf_i){
											zzzb_cha_tv_1.setText("");
											zzzb_cha_tv_3.setText("");
											zzzb_cha_tv_2.setText("已登顶");
										}else if(payMoneyVal_i >= zzbl_i){
											zzzb_cha_tv_1.setText("还差");
											zzzb_cha_tv_3.setText("金币登顶");
											zzzb_cha_tv_2.setText((zzbf_i - payMoneyVal_i) + "");
										}else{
											zzzb_cha_tv_1.setText("还差");
											zzzb_cha_tv_3.setText("金币入围");
											zzzb_cha_tv_2.setText((zzbl_i - payMoneyVal_i) + "");
										}
									} catch (Exception e) {
									}
								}
								List<ZhiZunBang.GiftInfo> glist = myZhiZunBang.getGiftDatas();
								if (glist != null && glist.size() > 0) {
									zzzb_rewards_ll.setVisibility(View.VISIBLE);
									zzzb_my_nodata_tv.setVisibility(View.GONE);
									updateZZZB(glist);
								} else {
									zzzb_rewards_ll.setVisibility(View.GONE);
									zzzb_my_nodata_tv.setVisibility(View.VISIBLE);
								}
							} else {
								zzzb_mymoney_ll.setVisibility(View.GONE);
							}
							// Replace mode clears the adapter first so that rows from an earlier
							// response don't remain.
							if (refreshType == 1) {
								adapter.clearList();// 清空后再设置
								adapter.setList(list);
							} else {
								adapter.addList(list);
							}
							adapter.notifyDataSetChanged();
						}
						break;
					}
					break;
				// A failed request leaves the current rows in place and only shows the retry
				// notice.
				case BaseAPI.REQUEST_FAILED:
					switch (msg.arg1) {
					case ZZZB_LIST:
						noDataNotice.setText("加载失败，请稍后再试");
						noDataNotice.setVisibility(View.VISIBLE);
						break;
					}
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * 更新至尊榜礼物
	 * 
	 * @param glist
	 */
	private void updateZZZB(List<ZhiZunBang.GiftInfo> glist) {
		// Clears earlier columns so that repeated responses don't stack duplicate icons.
		zzzb_rewards_ll.removeAllViews();
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One LayoutParams object, with a 25 dp right margin, is shared by every gift column.
		llp.rightMargin = DeviceUtils.dipToPX(activity.getApplicationContext(),
				25);
		// Each gift becomes a vertical column with a 40 dp icon above a 12 sp name, both centred
		// horizontally.
		for (ZhiZunBang.GiftInfo giftInfo : glist) {
			String giftPhoto = giftInfo.getGiftPhoto();
			String gname = giftInfo.getGiftName();
			LinearLayout linearLayout = new LinearLayout(
					activity.getApplicationContext());
			linearLayout.setLayoutParams(llp);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			ImageView imageView = new ImageView(activity.getApplicationContext());
			LinearLayout.LayoutParams llpiv = new LinearLayout.LayoutParams(
					DeviceUtils.dipToPX(activity.getApplicationContext(), 40),
					DeviceUtils.dipToPX(activity.getApplicationContext(), 40));
			llpiv.gravity = Gravity.CENTER_HORIZONTAL;
			imageView.setLayoutParams(llpiv);
			// The URL is also kept as the view's tag alongside the asynchronous image load.
			imageView.setTag(giftPhoto);
			ImageLoader.getInstance().displayImage(giftPhoto, imageView,
					options);
			TextView textView = new TextView(activity.getApplicationContext());
			LinearLayout.LayoutParams llptv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llptv.gravity = Gravity.CENTER_HORIZONTAL;
			textView.setLayoutParams(llptv);
			textView.setTextColor(getResources().getColor(R.color.xq_text_color1));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			textView.setText(gname);
			linearLayout.addView(imageView, llpiv);
			linearLayout.addView(textView, llptv);
			zzzb_rewards_ll.addView(linearLayout, llp);
		}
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
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull requests the same uuid's list but appends the rows instead of replacing
		// them.
		refreshType = 2;
		sendRequest();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshType = 1;
		sendRequest();
	}

	/**
	 * Requires the host to be a BeautyPageActivity, otherwise the cast throws.
	 */
	@Override
	public void onHeaderCallBack(PullToRefreshView view) {
		((BeautyPageActivity) getActivity()).down();
	}
}
