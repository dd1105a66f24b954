/*
 * Shows a list of group chats: the first three entries fill a header row of three animated slots,
 * and the rest go to a staggered grid adapter. The list is filled from the local database cache
 * when the fragment becomes visible, or from paged requests through GroupChatFragmentApi whose
 * replies come back in getDataForView and getDataError. Tapping a grid item (sent as handler
 * message 10011) or a header icon (onClick) stores the entity in choosedGroup and calls goToGroup.
 * goToGroup opens the chat at once if the group manager already knows the group, and otherwise
 * asks HXApi to join first and opens the chat when the ADD_INTO_GROUP success reply arrives.
 */
package com.norvifen.mseetv.module.beautydom.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseFragment;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautydom.adapter.GroupChatAdapter;
import com.norvifen.mseetv.module.beautydom.api.GroupChatFragmentApi;
import com.norvifen.mseetv.module.beautydom.base.GroupChatHeaderHolder;
import com.norvifen.mseetv.module.beautydom.entity.GroupChatEntity;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.utils.L;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.MyImageView;
import com.norvifen.mseetv.view.PullToRefreshView;
import com.norvifen.mseetv.view.StaggeredGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表
 * 
 */
public class GroupChatListFragment extends BaseFragment {
	/**
	 * Also used as the page name for the MobclickAgent page start and end calls in onResume and
	 * onPause.
	 */
	private static final String TAG = "OnLineFragment";
	private StaggeredGridView mGridView;
	private Activity activity;
	private TextView noDataText;
	private LinearLayout loadLayout;
	private Context context;
	private View rootView;
	private View mHeaderView;
	private List<GroupChatEntity> headerGroupChatEntities;
	private List<GroupChatHeaderHolder> mHeaderHolders;
	private MyImageView mRowIcon1;
	private MyImageView mRowIcon2;
	private MyImageView mRowIcon3;
	private TextView mBeautyName1;
	private TextView mBeautyName2;
	private TextView mBeautyName3;
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private ImageView anim1;
	private ImageView anim2;
	private ImageView anim3;
	private GroupChatAdapter adapter;
	/**
	 * Set on each click and read again when the join reply arrives, so a second click before that
	 * reply changes which group is opened.
	 */
	private GroupChatEntity choosedGroup;
	private Handler handler;
	private List<GroupChatEntity> groupChatList;
	private GroupChatFragmentApi groupChatFragmentApi;
	private BaseListResult<GroupChatEntity> groupBaseListResult;
	private HXApi hxApi; // 环信api
	/**
	 * True until the list has been filled once; cleared when onCreateView starts a network load
	 * because the cache is empty, or when setUserVisibleHint fills the list from the cache.
	 */
	private boolean isNotify = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// rootView is kept across view recreation, so inflating and starting the first load happen
		// only on the first call.
		if (rootView == null) {
			context = getActivity();
			rootView = inflater.inflate(R.layout.fragment_groupchat, null);
			initHandler();
			super.onCreateView(inflater, container, savedInstanceState);
			// Both APIs share mGetDataHandler, so their replies are told apart by msg.arg1 in
			// getDataForView and getDataError.
			hxApi = new HXApi(mGetDataHandler);
			groupChatFragmentApi = new GroupChatFragmentApi(mGetDataHandler);
			groupChatList = new ArrayList<GroupChatEntity>();
			headerGroupChatEntities = new ArrayList<GroupChatEntity>();
			if (mDatabaseHelper != null) {
				List<GroupChatEntity> chatEntities = mDatabaseHelper
						.getGroupChatEntities();
				// With an empty cache this shows the loading layout, requests page 1 and clears
				// isNotify, so setUserVisibleHint does not later repaint from the empty cache;
				// with a non-empty cache nothing is loaded here.
				if (chatEntities == null || chatEntities.size() < 1) {
					pageNum = 1;
					loadLayout.setVisibility(View.VISIBLE);
					sendRequest(pageNum);
					isNotify = false;
				}
			}

		}
		// A reused rootView may still be attached to the previous container and must be detached
		// before it is returned for a new one.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Does nothing if the hint arrives before rootView exists, so the cache is only shown once
		// the view has been created.
		if (rootView != null && isVisibleToUser) {
			if (isNotify) {
				if (mDatabaseHelper != null) {
					List<GroupChatEntity> chatEntities = mDatabaseHelper
							.getGroupChatEntities();
					if (chatEntities != null && chatEntities.size() > 0) {
						groupChatList.clear();
						groupChatList.addAll(chatEntities);
						separateData(groupChatList);
						isNotify = false;
					}
				}
			}
		}
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent by GroupChatAdapter through the handler given to it in initView, with the
				// clicked entity as msg.obj.
				case 10011:
					// 群聊的点击事件
					MobclickAgent.onEvent(activity,
							"beauty_circle_click_group_chat_item");
					choosedGroup = (GroupChatEntity) msg.obj;
					goToGroup(choosedGroup);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	/**
	 * 进入聊吧
	 * 
	 * @param entity
	 */
	public void goToGroup(GroupChatEntity entity) {
		// The group lookup runs on a background thread; onPostExecute runs on the UI thread and
		// either opens the chat or starts the join.
		new AsyncTask<GroupChatEntity, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(GroupChatEntity... params) {
				GroupChatEntity data = params[0];
				EMGroup group = EMGroupManager.getInstance().getGroup(
						data.getGroupId());
				if (group == null) {
					return false;
				} else {
					return true;
				}
			}

			// The join path opens the chat later from choosedGroup, not from entity; both click
			// paths set choosedGroup to the same entity before calling this. A failed join ends in
			// getDataError with a toast.
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					HXUtils.startGroupChatActivity(context,
							entity.getGroupId(),
							entity.getHeaderSmall(), entity.getGroupName(), entity.getOwner(), entity.getNickName());
				} else {
					showProgressDialog();
					hxApi.addIntoGroup(entity.getGroupId());
				}
			};
		}.execute(entity);
	}

	/**
	 * 根据不同情景设置无数据界面上控件的状态
	 * 
	 * @param visible
	 */
	private void setNoticeLayout(int visible, int resid) {
		// The text is replaced even when hiding, so it is already right the next time the notice
		// is shown.
		noDataText.setText(resid);
		noDataText.setVisibility(visible);
	}

	@Override
	public void initView() {
		super.initView();
		mGridView = (StaggeredGridView) rootView.findViewById(R.id.grid_view);
		initHeaderView();
		pullRefresh = (PullToRefreshView) rootView
				.findViewById(R.id.main_pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		adapter = new GroupChatAdapter(activity);
		// With this handler, grid item clicks come back as message 10011 in initHandler.
		adapter.setHandler(activity, handler);
		mGridView.setAdapter(adapter);
		noDataText = (TextView) rootView.findViewById(R.id.nodata_notice);
		noDataText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the notice reloads from the first page.
				pageNum = 1;
				sendRequest(pageNum);
			}
		});
		loadLayout = (LinearLayout) rootView.findViewById(R.id.load_layout);
	}

	/**
	 * 初始化头部视图
	 */
	private void initHeaderView() {
		mHeaderView = inflater.inflate(R.layout.online_hearder_view, null);
		mGridView.addHeaderView(mHeaderView);

		mRowIcon1 = (MyImageView) mHeaderView.findViewById(R.id.row_icon1);
		mRowIcon2 = (MyImageView) mHeaderView.findViewById(R.id.row_icon2);
		mRowIcon3 = (MyImageView) mHeaderView.findViewById(R.id.row_icon3);
		anim1 = (ImageView) mHeaderView.findViewById(R.id.chat_bar_header1);
		anim2 = (ImageView) mHeaderView.findViewById(R.id.chat_bar_header2);
		anim3 = (ImageView) mHeaderView.findViewById(R.id.chat_bar_header3);
		mBeautyName1 = (TextView) mHeaderView.findViewById(R.id.beauty_name1);
		mBeautyName2 = (TextView) mHeaderView.findViewById(R.id.beauty_name2);
		mBeautyName3 = (TextView) mHeaderView.findViewById(R.id.beauty_name3);

		layout1 = (RelativeLayout) mHeaderView.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) mHeaderView.findViewById(R.id.layout2);
		layout3 = (RelativeLayout) mHeaderView.findViewById(R.id.layout3);

		mHeaderHolders = new ArrayList<GroupChatHeaderHolder>();

		GroupChatHeaderHolder holder1 = new GroupChatHeaderHolder();
		holder1.setLayout(layout1);
		holder1.setRowIcon(mRowIcon1);
		holder1.setAnim(anim1);
		holder1.setBeautyName(mBeautyName1);
		mHeaderHolders.add(holder1);

		GroupChatHeaderHolder holder2 = new GroupChatHeaderHolder();
		holder2.setLayout(layout2);
		holder2.setRowIcon(mRowIcon2);
		holder2.setAnim(anim2);
		holder2.setBeautyName(mBeautyName2);
		mHeaderHolders.add(holder2);

		GroupChatHeaderHolder holder3 = new GroupChatHeaderHolder();
		holder3.setLayout(layout3);
		holder3.setRowIcon(mRowIcon3);
		holder3.setAnim(anim3);
		holder3.setBeautyName(mBeautyName3);
		mHeaderHolders.add(holder3);
	}

	/**
	 * 设置头部数据源
	 * 
	 * @param data
	 *            数据源
	 */
	private void setHeaderView(List<GroupChatEntity> data) {
		mHeaderView.setVisibility(View.VISIBLE);
		builder.showImageOnLoading(R.drawable.list_image_default);
		int size = data.size();
		// All three slots are reset first, so slots past the data size stay hidden; for example,
		// two entries leave the third slot invisible.
		for (int i = 0; i < 3; i++) {
			mHeaderHolders.get(i).getLayout().setVisibility(View.INVISIBLE);
			mHeaderHolders.get(i).getAnim().clearAnimation();
		}
		// size must not exceed three because mHeaderHolders holds three holders; separateData
		// never passes more.
		for (int i = 0; i < size; i++) {
			GroupChatHeaderHolder holder = mHeaderHolders.get(i);
			holder.getLayout().setVisibility(View.VISIBLE);
			setPicToView(data.get(i).getHeaderBig(), holder.getRowIcon());
			holder.getBeautyName().setText(
					StringUtils.getRealString(data.get(i).getGroupName()));
			// The tag holds the slot's entity so onClick can read back which group was tapped.
			holder.getRowIcon().setTag(data.get(i));
			holder.getRowIcon().setOnClickListener(this);
			// The animation resource is set as the image, and its drawable is cast to
			// AnimationDrawable and started on every refresh.
			holder.getAnim().setImageResource(R.anim.group_chat_item_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable) holder
					.getAnim().getDrawable();
			animationDrawable.start();
		}
	}

	/**
	 * 分离列表数据,进行去头操作，将数据分别存放到GridView和头部
	 * 
	 * @param data
	 *            GridView的数据源
	 */
	private void separateData(List<GroupChatEntity> data) {
		List<GroupChatEntity> others = new ArrayList<GroupChatEntity>();
		headerGroupChatEntities.clear();
		// For example, ten entries give indices 0 to 2 to the header and the seven entries from
		// index 3 onward to the grid.
		for (int i = 0; i < data.size(); i++) {
			if (i < 3) {
				headerGroupChatEntities.add(data.get(i));
			} else {
				others.add(data.get(i));
			}
		}
		setHeaderView(headerGroupChatEntities);
		adapter.setList(others);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void sendRequest(int pageNum) {
		// The notice is hidden before every request and shown again only by an empty result or an
		// error.
		setNoticeLayout(View.GONE, R.string.nodata_fornow);
		groupChatFragmentApi.onLineListRequest(pageNum);
	}

	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		loadComplete();
		loadLayout.setVisibility(View.GONE);
		switch (msg.arg1) {
		case GroupChatFragmentApi.LOAD_ON_LINE_LIST:
			groupBaseListResult = (BaseListResult<GroupChatEntity>) ((BaseResult) msg.obj).result;
			List<GroupChatEntity> groupChatEntities = groupBaseListResult
					.getList();
			// Page 1 replaces the accumulated list; any other page is appended to it.
			if (pageNum == 1)
				groupChatList.clear();

			if (groupChatEntities == null)
				groupChatEntities = new ArrayList<GroupChatEntity>();

			if (groupChatEntities.size() > 0) {
				groupChatList.addAll(groupChatEntities);
				separateData(groupChatList);
				// The whole accumulated list is written, so the cache holds every page loaded so
				// far.
				mDatabaseHelper.creatGroupChat(groupChatList);
			} else if (pageNum > 1 && groupChatEntities.size() == 0) {
				// 当前页有数据的同时，非首页，再请求下一页的时候，无数据提示
				Utils.Toast(R.string.no_more_data);
			}
			// An empty result on page 1 shows the no-data notice, and separateData with the empty
			// list hides the header slots and clears the grid.
			if (groupChatList.size() == 0) {
				setNoticeLayout(View.VISIBLE, R.string.nodata_fornow);
				separateData(groupChatList);
			}
			break;
		case HttpArgs.ADD_INTO_GROUP:
			switch (msg.what) {
			case BaseAPI.REQUEST_SUCCESS:
				HXUtils.startGroupChatActivity(context,
						choosedGroup.getGroupId(),
						choosedGroup.getHeaderSmall(),
						choosedGroup.getGroupName(),
						choosedGroup.getOwner(),
						choosedGroup.getNickName());
				break;
			default:
				L.i(TAG, "add group fail");
				break;
			}
			break;
		default:

			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		loadComplete();
		loadLayout.setVisibility(View.GONE);
		switch (msg.arg1) {
		case GroupChatFragmentApi.LOAD_ON_LINE_LIST:
		// A network error shares the list-failure branch.
		case BaseAPI.REQUEST_NET_ERROR:
			// Steps pageNum back one page, so it again names the last page that loaded; failing on
			// page 3 sets it to 2, while page 1 stays 1.
			if (pageNum > 1) {
				pageNum -= 1;
			} else {
				pageNum = 1;
			}
			// Items already shown stay on screen, so the retry notice appears only when there is
			// nothing else to show.
			if (groupChatList.size() > 0) {
				setNoticeLayout(View.GONE, R.string.load_failed_click_refresh);
			} else {
				setNoticeLayout(View.VISIBLE, R.string.load_failed_click_refresh);
			}
			// Repaints from the list already held, which also resets the header slots.
			separateData(groupChatList);
			break;
		case HttpArgs.ADD_INTO_GROUP:
			Utils.Toast(getHttpReturnMsg(msg.obj, "进入聊吧失败"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Requests page 1 directly through sendRequest.
		case R.id.nodata:
			sendRequest(1);
			break;
		case R.id.row_icon1:
		case R.id.row_icon2:
		case R.id.row_icon3:
			MobclickAgent.onEvent(activity,
					"beauty_circle_click_group_chat_item");
			// Null if the tag was never set for this slot, in which case nothing is opened.
			choosedGroup = (GroupChatEntity) v.getTag();
			if (choosedGroup != null) {
				goToGroup(choosedGroup);
			}
			break;
		default:
			break;
		}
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
