/*
 * Shows the hot-content tab: an auto-rotating ad banner as the grid header, a self-scrolling strip
 * of top gift senders, and a paged staggered grid of hot items. On first creation it shows
 * whatever the database helper has cached, then refreshes from the network. A full refresh runs as
 * a chain of callbacks: the banner response triggers the top-gift request, and that response
 * triggers the first hot-list page. Each response is also written back to the database. Two Timers
 * run on background threads but only post messages; their handlers move the banner and the gift
 * strip on the thread that created them.
 */
package com.norvifen.mseetv.module.beautydom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.act.ui.ActDetailActivity;
import com.norvifen.mseetv.module.beautydom.adapter.BannerAdapter;
import com.norvifen.mseetv.module.beautydom.adapter.HotListAdapter;
import com.norvifen.mseetv.module.beautydom.api.BeautyFragmentApi;
import com.norvifen.mseetv.module.beautydom.api.GroupChatFragmentApi;
import com.norvifen.mseetv.module.beautydom.api.HotFragmentApi;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.beautydom.entity.BeautyEntity;
import com.norvifen.mseetv.module.beautydom.entity.GroupChatEntity;
import com.norvifen.mseetv.module.beautydom.entity.HotListItemEntity;
import com.norvifen.mseetv.module.beautydom.entity.TopGift;
import com.norvifen.mseetv.module.user.entity.WealthLevel;
import com.norvifen.mseetv.module.video.details.api.DetailsApi;
import com.norvifen.mseetv.module.web.WebActivity;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.MyViewPager;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.norvifen.mseetv.view.StaggeredGridView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class HotFragment extends BaseFragment{
	private static final String TAG = "HotFragment";  // 定义Tag标签
	private View rootView; // 碎片fragment的view
	private Context mContext;
	private Activity activity;

	// 初始化变量
	private int scrollMoveX = 0; // 左右滚动的 水平滚动条距离
	private LinearLayout topGiftLayout; //头部礼物水平滚动栏
	private Timer topgiftTimer;
	private TimerTask topgiftTask;
	private HorizontalScrollView horizontalScrollView;
	// 1 means reload from the start, which runs the banner, top-gift and first-page chain; 2 means
	// append the next hot-list page after id.
	private int refreshType = 1;
	// Paging cursor: the tagid of the last hot item loaded; 0 requests the list from its
	// beginning.
	private long id = 0;
	private HotListAdapter adapter;

	// 下拉刷新和上拉加载更多
	private StaggeredGridView mGridView;

	// 定义广告轮播变量
	private View bannerView;
	private MyViewPager mViewPager;
	private BannerAdapter bannerAdapter;
	private LinearLayout bannerLayout;
	private Timer bannerTimer;
	private TimerTask bannerTask;
	private List<ImageView> mImageList; //图片
	private List<ImageView> dots; //点
	// Written by the banner timer thread and by onPageSelected, and read by adHandler to pick the
	// page to show.
	private int currentItem = 0; // 当前页面
	// Cleared while the user drags or the pager settles, so the timer does not advance a page
	// under the user's finger.
	private boolean isAutoPlay = true;
	// Says which first-load response closes the progress dialog: 1 or 2 the hot list, 3 the group
	// chat list, 4 the beauty list; 0 means already closed.
	private int initLoadType = 0;
	// Stays false only while a drag has not led to settling; an idle state with it still false
	// means the user dragged past an edge, which wraps the pager.
	private boolean isPageChanged = true;

	// 无数据空白界面背景
	private TextView nodataImage;

	// 定义全局网络请求接口
	private HotFragmentApi hotFragmentApi;
	private GroupChatFragmentApi groupChatFragmentApi;
	private BeautyFragmentApi beautyFragmentApi;
	private BaseListResult<TopGift> topGiftResult;
	private DetailsApi detailsApi;

	private List<HotListItemEntity> hotListItems;
	private LinearLayout scrollLinearLayout;

	/**
	 * 首次进入热门fragment 初始化程序的控件视图的时候
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in rootView and reused, so this block runs only once per
		// fragment instance. It relies on adapter and bannerView, which initView creates. With
		// cached banners, only the hot list, group chat and beauty lists are fetched, and the
		// later branches overwrite initLoadType so the last requested list closes the dialog. With
		// no cached banners, the full chain starts with sendRequest.
		activity = getActivity();
		if(rootView == null) {
			mContext = getActivity();
			rootView = inflater.inflate(R.layout.fragment_hot, null);
			super.onCreateView(inflater, container, savedInstanceState);

			// 获取到接口的实例化对象
			hotFragmentApi = new HotFragmentApi(mGetDataHandler);
			groupChatFragmentApi = new GroupChatFragmentApi(mGetDataHandler);
			beautyFragmentApi = new BeautyFragmentApi(mGetDataHandler);
			detailsApi = new DetailsApi();

			/************************************ 加载数据库里面的最新数据***************************************/
			if(mDatabaseHelper != null) {
				List<TopGift> tops = mDatabaseHelper.getTopGift();
				if (tops!=null&&tops.size()>0) {
					showTopGift(mDatabaseHelper.getTopGift());
				}
				List<BannerEntity> banners = mDatabaseHelper.getBannerEntities();
				if (banners!=null&&banners.size()>0) {
					setBanner(mDatabaseHelper.getBannerEntities());
				}
				List<HotListItemEntity> hots = mDatabaseHelper.getHotListItem();
				if (hots!=null&&hots.size()>0) {
					adapter.setList(hots);
					if (hots!=null&&hots.size()>0) {
						// The last cached item's tagid becomes the cursor, so a footer refresh
						// continues after the cached items.
						id = hots.get(hots.size() - 1).getTagid();
					}
					adapter.notifyDataSetChanged();	
				}
				
				// default data
				pageNum = 1;
				refreshType = 1;
				
				// 自动显示数据请求
				showProgressDialog();
				
				// 检查网络数据加载方式
				if(banners != null && banners.size() >= 1) {
					initLoadType = 2;
					hotFragmentApi.hotListRequest(refreshType, 0); // load list data
					
					// 检查群聊和贴吧数据
					List<GroupChatEntity> chatEntities = mDatabaseHelper.getGroupChatEntities();
					List<BeautyEntity> beautyEntities = mDatabaseHelper.getBeautyEntities();
					if (chatEntities!=null&&chatEntities.size()>0 && beautyEntities!=null && beautyEntities.size()>0) {
						initLoadType = 4;
						groupChatFragmentApi.onLineListRequest(1); // load group chat list from net
						beautyFragmentApi.beautyListRequest(1); // load beauty list from net
					} else if(chatEntities!=null&&chatEntities.size()>0) { // if group chat data
						initLoadType = 3;
						groupChatFragmentApi.onLineListRequest(1); // load group chat list from net
					} else if (beautyEntities!=null && beautyEntities.size()>0) { // if beauty list data
						initLoadType = 4;
						beautyFragmentApi.beautyListRequest(1); // load beauty list from net
					}
				} else {
					initLoadType = 1; // auto refresh type
					// 第一次进入
					sendRequest(pageNum);
				}
			}
		} else {	
			// Coming back to a cached view only restarts the two scrolling timers; no data is
			// reloaded.
			startGift();
			startBanner();
		}

		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused rootView may still be attached to the previous container, and adding it again
		// would throw, so it is detached first.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * # Director:初试化相关view视图
	 */
	@Override
	public void initView(){
		super.initView();
		nodataImage = (TextView) rootView.findViewById(R.id.nodata);
		nodataImage.setOnClickListener(this);

		/***********************	首页広告轮播	***********************/
		bannerView = inflater.inflate(R.layout.banner, null);
		// Multiplying before dividing keeps the ratio from truncating to 0. For example, with
		// HIGHT 1920: 1920*177/1280 = 265 px.
		bannerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.HIGHT*177/1280));
		bannerLayout = (LinearLayout) bannerView.findViewById(R.id.bannerlayout);
		mViewPager = (MyViewPager) bannerView.findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(new BannerListener());
		bannerAdapter = new BannerAdapter();
		mViewPager.setAdapter(bannerAdapter);
		mViewPager.setOffscreenPageLimit(0);

		/************************ 为列表添加下拉刷新和上拉加载功能 **************************/
		pullRefresh = (PullToRefreshView) rootView.findViewById(R.id.main_pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		mGridView =  (StaggeredGridView) rootView.findViewById(R.id.grid_view);
		// As a header, the banner scrolls away with the grid instead of staying pinned.
		mGridView.addHeaderView(bannerView);
		adapter = new HotListAdapter(activity);
		mGridView.setAdapter(adapter);
		
	}


	/**
	 *	广告轮播图点击事件
	 */
	View.OnClickListener bannerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(activity, "beauty_circle_click_hot_banner");
			// The tag is the BannerEntity that setBanner attached to each banner ImageView. adUrl
			// holds &-separated key=value parts whose key prefixes are stripped. For example,
			// "uuid=abc&work_id=42" gives nvid "abc" and did "42". Types 2, 4 and 8 need at least
			// two parts, type 4 needs three, and its video_category must be numeric for
			// Integer.valueOf. Types not listed do nothing.
			BannerEntity ad = (BannerEntity) v.getTag();

			Intent intent = new Intent();
			switch(ad.getAdType()){
			case 1: // 网页广告
				intent.putExtra("webUrl", ad.getAdUrl());
				intent.putExtra("titleName", ad.getAd_name());
				intent.setClass(mContext, WebActivity.class);
				startActivity(intent);
				break;
			case 2: // 视频广告
				String[] ss = ad.getAdUrl().split("&");
				String nvid = ss[0].replace("uuid=", "");
				String did = ss[1].replace("work_id=", "");
				UIUtils.startVideoDetailsActivity(mContext, nvid, did, 1, 1);
				break;
			case 3: // 个人主页广告
				String uuid = ad.getAdUrl().replace("uuid=", "");
				UIUtils.startPersonalPageActivity(mContext, uuid, 2);
				break;
			case 4: // 内容ID广告
				String[] ss1 = ad.getAdUrl().split("&");
				String nvid1 = ss1[0].replace("uuid=", "");
				String did1 = ss1[1].replace("video_id=", "");
				String videotype = ss1[2].replace("video_category=", "");
				int cate = Integer.valueOf(videotype);
				UIUtils.startVideoDetailsActivity(mContext,nvid1, did1, 2, cate);
				break;
			case 5:// H5 广告链 =======
				intent.putExtra("webUrl", ad.getAdUrl());
				intent.putExtra("titleName", ad.getAd_name());
				intent.setClass(mContext, WebActivity.class);
				startActivity(intent);
				break;
			case 8: // 活动详情 =======
				String[] ss2 = ad.getAdUrl().split("&");
				intent.putExtra("matchId", ss2[0].replace("match_id=", ""));
				intent.putExtra("imageUrl", ad.getAdPhoto());
				intent.putExtra("outUrl", ss2[1].replace("outurl=", ""));
				intent.setClass(mContext, ActDetailActivity.class);
				startActivity(intent);
				break;
			default:break;
			}
		}
	};

	/**
	 *	adHandler handler 广播轮播的执行
	 */
	private Handler adHandler = new Handler(){
		// Runs on the handler's thread, because the TimerTask in startBanner cannot touch the
		// ViewPager itself; currentItem has already been advanced by the timer.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mViewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * 头部礼物水平滚动栏的 handler
	 */
	private Handler giftHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the largest scroll offset, content width minus visible width. The strip
			// moves 2 px per 30 ms tick and jumps back to 0 once it reaches the end. For example,
			// 1000 - 720 = 280 takes 140 ticks, about 4.2 s.
			if (msg.what == 1) {
				if (scrollMoveX < msg.arg1) { // arg1 is x1 - x2
					scrollMoveX += 2;
				} else {
					scrollMoveX = 0;
				}

				horizontalScrollView.scrollTo(scrollMoveX, 0);
			}
			super.handleMessage(msg);
		}
	};
	// Receives replies from detailsApi.sendTASKRequest and ignores them.
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {

		}
	};
	/**
	 *	广告轮播图的 scroll change listener
	 */
	private class BannerListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Uses the ViewPager scroll states: 0 idle, 1 dragging, 2 settling. Auto-play pauses
			// from drag start until the pager is idle again. A drag that never settles wraps from
			// the last page to the first or from the first to the last.
			switch (arg0) {
			case 0:		
				if ((mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1) && !isPageChanged) {
					mViewPager.setCurrentItem(0);
				} else if (mViewPager.getCurrentItem() == 0  && !isPageChanged){
					mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
				}
				isAutoPlay = true;
				isPageChanged = true;
				break;
			case 1:
				isAutoPlay = false;
				isPageChanged = false;
				break;
			case 2:
				isAutoPlay = false;
				isPageChanged = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Dots exist only when there are two or more banners, so with a single banner the list
			// is empty and only the guard below stops get(arg0) from throwing. Storing arg0 makes
			// the timer continue from the page the user chose.
			for (int i=0; i < dots.size(); i++) {
				dots.get(i).setBackgroundResource(R.drawable.banner_dot1);
			}

			// 防止数组越界  ArrayIndexOutOfBoundsException
			if(dots.size() > 0)  {
				dots.get(arg0).setBackgroundResource(R.drawable.banner_dot2);
			}

			currentItem = arg0;
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the empty-data view retries with the current refreshType.
		switch (v.getId()) {
		case R.id.nodata:
			sendRequest(1);
			break;
		}
	}

	/************************************* 广播轮询逻辑执行 *****************************************/

	/**
	 * 设置广告显示 轮询更新
	 */
	private void startBanner(){
		// Any earlier timer and task are cancelled first, so repeated calls from onCreateView and
		// setBanner never leave two timers advancing the banner. The size check inside run guards
		// the modulo if setBanner has just cleared the list. For example, with 3 images and
		// currentItem 2: (2+1)%3 = 0, which wraps to the first page.
		if(mImageList != null && mImageList.size() >= 2) { // 至少2张才执行轮播
			if (bannerTimer != null) {
				bannerTimer.cancel();
			}
			
			if(bannerTask != null) {
				bannerTask.cancel();
			}
			bannerTimer = new Timer();
			bannerTask = new TimerTask() {
				@Override
				public void run() {
					if ((isAutoPlay)&&(mImageList!=null&&mImageList.size()>0)) {
						currentItem = (currentItem + 1) % mImageList.size();
						adHandler.obtainMessage().sendToTarget();
					}
				}
			};
			// First advance after 10 s, then one every 8 s.
			bannerTimer.schedule(bannerTask, 10000, 8000);
		}
	}

	/**
	 * 广告显示
	 *
	 */
	private void setBanner(List<BannerEntity> aList) {
		// Rebuilds the banner ImageViews and dots from scratch each time, then resets to page 0. A
		// banner hidden earlier by a zero height gets its height back here.
		if (aList!=null&&aList.size()>0) {

			// A height of 0 is how the else branch hides the banner, so a later non-empty list
			// must restore the height.
			if(bannerView.getLayoutParams().height == 0) {
				bannerView.getLayoutParams().height = Common.HIGHT*177/1280;
			}

			if (bannerTimer != null) {
				bannerTimer.cancel();
			}

			// 删除掉所有的原有轮播广告资源
			bannerLayout.removeAllViews();
			if (dots!=null) {
				dots.clear();
			}

			if (mImageList!=null) {
				mImageList.clear();
			}

			// 重新添加轮播的数据源
			if (dots==null) {
				dots = new ArrayList<ImageView>();
			}

			if (mImageList==null) {
				mImageList = new ArrayList<ImageView>();
			}

			// 初始化广告轮播变量
			currentItem = 0;
			isAutoPlay = true;

			// 图片添加到ImageView中
			for (int i = 0; i < aList.size(); i++) {
				BannerEntity ad = aList.get(i);

				ImageView mImageView = new ImageView(mContext);
				RelativeLayout.LayoutParams layoutp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutp.height = Common.HIGHT * 177 / 1280;
				layoutp.width = Common.WIDTH;
				mImageView.setLayoutParams(layoutp);
				mImageView.setTag(ad);
				mImageView.setOnClickListener(bannerOnClickListener);

				// set corner fo ImageView
				builder.showImageOnLoading(R.drawable.banner_default);
				builder.displayer(new RoundedBitmapDisplayer(0));
				setPicToView(ad.getAdPhoto(), mImageView);

				mImageList.add(mImageView);

				if (aList.size() > 1) {
					ImageView dot = new ImageView(mContext);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
					params.setMargins(20, 20, 20, 20);
					dot.setPadding(10, 10, 10, 10);
					dot.setLayoutParams(params);
					dot.setBackgroundResource(R.drawable.banner_dot1);
					dots.add(dot);
					bannerLayout.addView(dot);
				}
			}

			// Any exception from refreshing the adapter is swallowed, so the dots and timer below
			// are still set up.
			try {
				bannerAdapter.setmImageList(mImageList);
				bannerAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(0);
			} catch (Exception e) {}

			if (aList.size() > 1) {
				dots.get(0).setBackgroundResource(R.drawable.banner_dot2);
				// 开始轮询
				startBanner();
			}

		}else {
			// An empty list hides the banner only if no banner images were ever built; previously
			// shown banners stay on screen.
			if(mImageList == null) {
				// 没有数据则隐藏掉轮播相关view
				bannerView.getLayoutParams().height = 0;
			}
		}
		
		
	}


	/**
	 * 等时间滚动, 头部礼物水平滚动栏
	 */
	private void startGift() {
		// 滚动礼物展示
		if(topGiftLayout != null && horizontalScrollView != null) {
			// These are the last measured widths: if the views have not been measured yet both are
			// 0 and nothing scrolls. showTopGift measures the strip explicitly before calling
			// this.
			final int x1 = topGiftLayout.getMeasuredWidth();
			final int x2 = horizontalScrollView.getMeasuredWidth();

			// 内容宽度大于可视宽度时才滚动
			if (x1 > x2) {
				if (topgiftTimer != null) {
					topgiftTimer.cancel();
					topgiftTimer = null;
				}

				if (topgiftTask != null) {
					topgiftTask.cancel();
					topgiftTask = null;
				}

				// start timetask
				topgiftTimer = new Timer();
				topgiftTask = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						message.arg1 = x1 - x2;
						giftHandler.sendMessage(message);
					}
				};
				// Starts immediately and ticks every 30 ms; x1 and x2 are captured once, so the
				// scroll range does not follow later size changes.
				topgiftTimer.schedule(topgiftTask, 0, 30);
			}
		}
	}

	/**
	 * 数据下载接口
	 */
	@Override
	public void sendRequest(int pageNum) {
		// The hot-list API pages by the id cursor, not by pageNum; pageNum only reaches the base
		// class.
		super.sendRequest(pageNum);

		if(refreshType == 1) {
			hotFragmentApi.bannerRequest();
		}else{
			hotFragmentApi.hotListRequest(refreshType, id);
		}

	}

	/**
	 * 热门页面回调接口
	 */
	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);

		// msg.arg1 gives the response kind, and msg.obj is a BaseResult whose result is cast to
		// the matching list type. Case 3 is not handled.
		switch (msg.arg1) {
		case 0:// 广告
			BaseListResult<BannerEntity> bannerResult = (BaseListResult<BannerEntity>) ((BaseResult) msg.obj).result;
			List<BannerEntity> list = bannerResult.getList();

			if (list!=null&&list.size()>0) {
				setBanner(list);
			}

			//将数据缓存至数据库中
			mDatabaseHelper.creatBanner(list);

			//获取送礼榜信息
			if (refreshType==1) {
				// Continues the refresh chain: case 2 handles the top-gift reply and then requests
				// the first hot-list page.
				hotFragmentApi.topGiftRequest();
				detailsApi.sendTASKRequest(handler, 101, 1);
			}
			break;
		case 1:// 热门列表
			// Ends the header or footer refresh animation whether or not items arrived.
			loadComplete();
			BaseListResult<HotListItemEntity> hotListResult = (BaseListResult<HotListItemEntity>) ((BaseResult) msg.obj).result;
			hotListItems = hotListResult.getList();

			if (hotListItems != null && hotListItems.size() > 0) {
				// 设置ID值
				id = hotListItems.get(hotListItems.size() - 1).getTagid();

				if (refreshType == 1) { // init data
					adapter.setList(hotListItems);
					adapter.notifyDataSetChanged();

					// 数据持久化处理
					mDatabaseHelper.creatHotListItem(hotListItems);

				} else{ // refresh
					adapter.addList(hotListItems);
					adapter.notifyDataSetChanged();
				}
			}else {

				if (refreshType == 2) {
					Utils.Toast("已经到头了!");
				}
			}

			// init only once
			if((initLoadType == 1) || initLoadType == 2) {
				dismissProgressDialog();
				initLoadType = 0;
			}
			break;
		case 2: // 顶部送礼列表
			topGiftResult = (BaseListResult<TopGift>) ((BaseResult) msg.obj).result;
			showTopGift(topGiftResult.getList()); // 显示头部礼物列表的图标

			// 数据持久化处理
			mDatabaseHelper.creatTopGift(topGiftResult.getList());

			// The last link of the full-refresh chain: always requests from id 0, with the current
			// refreshType.
			hotFragmentApi.hotListRequest(refreshType, 0); // load list data
			break;
		case 4: // 群聊列表
			BaseListResult<GroupChatEntity> groupBaseListResult = (BaseListResult<GroupChatEntity>) ((BaseResult) msg.obj).result;
			if(groupBaseListResult != null) {
				List<GroupChatEntity> groupChatEntities = groupBaseListResult.getList();
				mDatabaseHelper.creatGroupChat(groupChatEntities); // 数据持久化处理
			}

			// Only the load that onCreateView marked as waiting on group chat closes the dialog
			// here.
			if(initLoadType == 3) {
				dismissProgressDialog();
				initLoadType = 0;
			}
			break;
		case 5: // beauty list data, 贴吧数据
			BaseListResult<BeautyEntity> beautyResult = (BaseListResult<BeautyEntity>) ((BaseResult) msg.obj).result;
			if(beautyResult != null) {
				List<BeautyEntity> beautyEntities = beautyResult.getList();
				mDatabaseHelper.creatBeauty(beautyEntities); // 数据持久化处理
			}

			if(initLoadType == 4) {
				dismissProgressDialog();
				initLoadType = 0;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 错误回调接口
	 */
	@Override
	public void getDataError(Message msg) {
		// Any error ends the refresh animation and the dialog, but leaves initLoadType as it was.
		// Only kinds 0 to 2 show a toast.
		loadComplete();
		dismissProgressDialog();
		super.getDataError(msg);
		switch (msg.arg1) {
		case 0:// 广告
			Utils.Toast("数据加载出错。");
			break;
		case 1:// 热门列表
			Utils.Toast("数据加载出错。");
			break;
		case 2: // 送礼列表
			Utils.Toast("数据加载出错。");
			break;
		default:
			break;
		}
	}

	
	/**
	 * show top gift layout's view
	 *
	 */
	public void showTopGift(List<TopGift> topGifts) {
		// Looked up on every call because the first call can come from onCreateView. An empty or
		// null list returns early and leaves the strip as it was.
		scrollLinearLayout  = (LinearLayout) rootView.findViewById(R.id.scroll_layout);

		// 如果为空则不显示头部送礼物，直接返回
		if(topGifts == null || topGifts.size() == 0) {
			return;
		}

		// Stops the old scrolling before the rows are replaced and measured again.
		if(topgiftTimer != null) {
			topgiftTimer.cancel();
		}
		scrollLinearLayout.setVisibility(View.VISIBLE);

		// 获取水平滚动view
		horizontalScrollView = (HorizontalScrollView) scrollLinearLayout.findViewById(R.id.horizontalScrollView1);
		horizontalScrollView.setVisibility(View.VISIBLE);
		topGiftLayout = (LinearLayout) horizontalScrollView.findViewById(R.id.topgift_layout);
		topGiftLayout.removeAllViews();

		// add horizontal scroll view and image data
		for(int i = 0; i < topGifts.size(); i++) {
			View view =  inflater.inflate(R.layout.top_gift_pop_item, null);
			ImageView lvlIcon = (ImageView) view.findViewById(R.id.lvl_icon);
			ImageView vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
			TextView fansName = (TextView) view.findViewById(R.id.fans_name);
			TextView grilName = (TextView) view.findViewById(R.id.gril_name);
			TextView giftNum = (TextView) view.findViewById(R.id.gift_num);
			TextView giftName = (TextView) view.findViewById(R.id.gift_name);

			TopGift topGift = topGifts.get(i);

			// fans info
			String fansNick = StringUtils.getUseableNickName(topGift.getFansUserName(), topGift.getFansNiceName());
			fansName.setText(fansNick);
			WealthLevel wealthLevel = Common.getWealthLevel(topGift.getFansLevel());
			lvlIcon.setImageDrawable(wealthLevel.getLvlSmallIcon());

			// set signal vip icon
			vipIcon.setBackgroundResource(R.drawable.svip_icon);
			vipIcon.setVisibility(View.GONE);

			// girl info
			String girlNick = StringUtils.getUseableNickName(topGift.getGirlUserName(), topGift.getGirlNickName());
			grilName.setText(" 送给 " + girlNick);
			giftNum.setText(topGift.getGiftNumber()+"x");
			giftNum.setVisibility(View.GONE);


			// set gift name text view
			if(isCashPresent(topGift.getGiftName())) { // if is cash present
				int cashId = mContext.getResources().getColor(R.color.give_cash_present_color);
				giftName.setTextColor(cashId);
			} else { // others color
				int cashId = mContext.getResources().getColor(R.color.msee_color);
				giftName.setTextColor(cashId);
			}

			giftName.setText(topGift.getGiftName());

			// add all to horizontalScrollview
			topGiftLayout.addView(view);
		}

		//重新测量
		scrollLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(Common.WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));

		// 开始滚动
		startGift();
	}

	/**
	 * 是否是现金礼物
	 * @param name
	 * @return
	 */
	private boolean isCashPresent(String name) {
		// Matches the gift name exactly against the cash_present string array, reading the array
		// on every call; a null name is not found.
		String[] array = mContext.getResources().getStringArray(R.array.cash_present);
		List<String> list = Arrays.asList(array);
		return list.contains(name);
	}

	/*************************  页面统计  *******************************/

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking for analytics: onResume starts it, and both onPause and onStop end it.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onStop(){
		super.onStop();
		MobclickAgent.onPageEnd(TAG);
	}

	/**
	 * 销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timers stops them posting to the handlers after the fragment is gone.
		if (bannerTimer!=null) {
			bannerTimer.cancel();
		}
		if (topgiftTimer!=null) {
			topgiftTimer.cancel();
		}
	}

	/***************************** 下拉刷新的事件处理 ***********************************/

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Appends the page after the current id cursor; pageNum is advanced only for the base
		// class.
		refreshType = 2;
		sendRequest(++pageNum);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to type 1, so sendRequest restarts the full banner, top-gift and hot-list chain,
		// and the list is replaced rather than appended.
		refreshType = 1;
		pageNum = 1; 
		sendRequest(pageNum);
	}

}
