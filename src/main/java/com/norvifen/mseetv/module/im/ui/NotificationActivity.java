/*
 * Shows one of three paged notification lists and lets a tap on a row open the related video. The
 * list is comments, activities or gifts, chosen by an int intent extra. Pulls on the header or
 * footer, and taps on the empty-state text, go through getDataFromServer, which starts a request
 * on NotificationApi. The result comes back through getDataForView or getDataError, keyed by
 * msg.arg1. pageNum, isLoading and isFirstLoading are shared by the request path and both
 * callbacks, and they keep paging in step. Activities and gifts share one list, activitiesList,
 * because both arrive as ForGiftData.ForGiftInfo rows.
 */
package com.norvifen.mseetv.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;
import com.norvifen.mseetv.module.im.adapter.NotificationListAdapter;
import com.norvifen.mseetv.module.im.api.NotificationApi;
import com.norvifen.mseetv.module.im.entity.CommentAboutData;
import com.norvifen.mseetv.module.im.entity.ForGiftData;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

public class NotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,LoadDataComplete {
	
	/**
	 * Intent key for the list type: SHOW_COMMENTLIST_TYPE, SHOW_ACTIVITIESLIST_TYPE or
	 * SHOW_FORGIFTLIST_TYPE.
	 */
	private static final String TAG = "NotificationActivity";
	
	public static final String SHOWTYPE_EXTRA = "showTypeExtra";
	
	private ImageButton backBtn;
	
	private NotificationListAdapter notifiListAdapter;
	private ArrayList<CommentAboutData.CommentInfo> commentAboutList;
	/**
	 * Holds rows for both the activities type and the gift type; only one of them is in use for a
	 * given showType.
	 */
	private ArrayList<ForGiftData.ForGiftInfo> activitiesList;
	private NotificationApi notifiApi;
	private ListView notificationListView;
	private LinearLayout loadLayout;
	private RelativeLayout noDataLayout;
	private TextView noDataNotice;
	private TextView titleName;
	
	public static final int SHOW_COMMENTLIST_TYPE = 10;
	public static final int SHOW_ACTIVITIESLIST_TYPE = 11;
	public static final int SHOW_FORGIFTLIST_TYPE = 12;
	/**
	 * Any value other than the comment or activities constant falls into the gift branches of
	 * initView and getDataFromServer.
	 */
	private int showType;
	
	// 分页加载
	private PullToRefreshView pullRefresh;
	/**
	 * Page to request next; it resets to 1 on header refresh and goes up by one on footer refresh.
	 */
	private int pageNum = 1;
	/**
	 * Stays true until the first response or error arrives. While true, pull gestures only stop
	 * their animation.
	 */
	private boolean isFirstLoading = true;
	/**
	 * Set when a request starts and cleared in both callbacks, so only one request is in flight at
	 * a time.
	 */
	private boolean isLoading = false;
	

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.notification_layout);
		// showType is read here because initView uses it to pick texts, the adapter mode and click
		// handling.
		initIntentData();
		
		getActionBar().hide();
		super.onCreate(arg0);
		
		// Must follow super.onCreate, since getDataFromServer touches loadLayout and noDataNotice,
		// which initView assigns.
		initData();
		
		// Opening this screen resets these static notification markers to 0 and switches off
		// Common.isPushOpen.
		BannerEntity.ISNEWCOMMENT = 0;
		BannerEntity.ISNEWGETGIFT = 0;
		BannerEntity.ISNEWMATCH = 0;
		Common.isPushOpen = false;
		
	}
	
	@Override
	public void initView() {
		loadLayout = (LinearLayout)findViewById(R.id.load_layout);
		noDataNotice = (TextView) findViewById(R.id.nodata_notice);
		noDataNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressDialog();
				// Reloads page 1 but leaves pageNum as it is.
				getDataFromServer(1);
			}
		});
		
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		
		titleName = (TextView)findViewById(R.id.title_name);
		
		if (showType == SHOW_COMMENTLIST_TYPE){
			
			noDataNotice.setText(R.string.comment_nodata);
			titleName.setText(R.string.comment_item_name);
			
		}else if (showType == SHOW_ACTIVITIESLIST_TYPE){
			
			noDataNotice.setText(R.string.activities_nodata);
			titleName.setText(R.string.activities_item_name);
		}else {
			noDataNotice.setText(R.string.present_nodata);
			titleName.setText(R.string.present_item_name);
		}
		
		notificationListView = (ListView) findViewById(R.id.data_listview);
		notifiListAdapter = new NotificationListAdapter(this,showType);
		notificationListView.setAdapter(notifiListAdapter);
		notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Activity and gift rows both open VideoDetailsActivity with dtype 2; only the
				// category differs: 4 for activities, 2 for gifts.
				if (showType == SHOW_ACTIVITIESLIST_TYPE || showType == SHOW_FORGIFTLIST_TYPE){
					ForGiftData.ForGiftInfo forGiftInfo = (ForGiftData.ForGiftInfo) notifiListAdapter
							.getItem(position);
					String nvidStr = forGiftInfo.getGirl_uuid();
					String videoIdstr = forGiftInfo.getVideoid();
					int didtype = 2;
					int categorytype = 2;
					if (showType == SHOW_ACTIVITIESLIST_TYPE){
						categorytype = 4;//显示活动内容
					}else {
						categorytype = 2;
					}
					startVideoDetailActivity(nvidStr, videoIdstr, didtype, categorytype);			
				}else if (showType == SHOW_COMMENTLIST_TYPE){
					CommentAboutData.CommentInfo commentInfo = (CommentAboutData.CommentInfo) notifiListAdapter
							.getItem(position);
					String nvidStr = commentInfo.getGirl_uuid();
					String rpUuid = commentInfo.getSender_uuid();
					String videoIdstr = commentInfo.getSource_id();
					// Integer.valueOf throws NumberFormatException if work_type is not numeric. A
					// work_type of "0" gives dtype 1; "3", for example, gives dtype 2.
					int type = Integer.valueOf(commentInfo.getWork_type());
					int dtype = type == 0 ? 1 : 2;
					int category = commentInfo.getCategory();
					commentInfo.getComment_type();
					// Uses the fan nickname when present, else the username, as the reply target
					// name passed to the detail screen.
					String rpName = TextUtils.isEmpty(commentInfo.getFans_nicename()) ? 
							commentInfo.getUsername() : commentInfo.getFans_nicename();
					 
					startVideoDetailToComment(nvidStr,videoIdstr,dtype,category,rpUuid,rpName);
				}
			}
			
		});
		
		pullRefresh = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
		
		super.initView();
	}
	
	/**
	 * Same extras as startVideoDetailActivity, plus a flag and the sender's uuid and name, so the
	 * detail screen opens its comment box as a reply.
	 */
	private void startVideoDetailToComment(String nvidStr, String videoIdstr,
			int dtype, int category,String rpUuid,String rpName) {
		Intent intent = new Intent(this, VideoDetailsActivity.class);
		intent.putExtra("nvid", nvidStr);
		intent.putExtra("did", videoIdstr);
		intent.putExtra("dtype", dtype);
		intent.putExtra("category", category);
		intent.putExtra("shouldShowCommentPop", true);//直接打开这个界面弹出评论框
		intent.putExtra("replyUuid", rpUuid);//接收评论者uuid
		intent.putExtra("replyName", rpName);//接收评论者昵称
		startActivity(intent);
	}

	private void startVideoDetailActivity(String nvidStr, String videoIdstr,
			int dtype, int category) {
		Intent intent = new Intent(this, VideoDetailsActivity.class);
		intent.putExtra("nvid", nvidStr);
		intent.putExtra("did", videoIdstr);
		intent.putExtra("dtype", dtype);
		intent.putExtra("category", category);
		startActivity(intent);
	}
	
	private void initIntentData(){
		showType = getIntent().getIntExtra(SHOWTYPE_EXTRA, SHOW_COMMENTLIST_TYPE);
	}
	
	private void initData() {
		notifiApi = new NotificationApi(mGetDataHandler);
		commentAboutList = new ArrayList<CommentAboutData.CommentInfo>();
		activitiesList = new ArrayList<ForGiftData.ForGiftInfo>();
		
		getDataFromServer();
	}
	
	private void getDataFromServer() {
		getDataFromServer(1);
	}

	private void getDataFromServer(int pageID) {
		// The full-screen loading layout shows only for the first load; later loads rely on the
		// pull view's own indicator.
		if (isFirstLoading == true) {
			loadLayout.setVisibility(View.VISIBLE);
		}
		setNoDataNotice(View.GONE, R.string.nodata_fornow);

		// If a request is already running, this call does nothing, but the notice has still been
		// hidden above.
		if (!isLoading) {
			isLoading = true;
			if (showType == SHOW_COMMENTLIST_TYPE) {
				getCommentByPageId(pageID);
			} else if (showType == SHOW_ACTIVITIESLIST_TYPE) {
				getActivitiesByPageId(pageID);
			}else {
				getForGiftByPageId(pageID);
			}
		}
	}

	private void setNoDataNotice(int visibility, int resId) {
		noDataNotice.setVisibility(visibility);
		noDataNotice.setText(resId);
	}

	private void getCommentByPageId(int pageId) {
		notifiApi.getCommentList(pageId);
	}
	
	private void getActivitiesByPageId(int pageId) {
		notifiApi.getActivitiesList(pageId);
	}
	
	private void getForGiftByPageId(int pageId) {
		notifiApi.getForGiftList(pageId);
	}
	
	@Override
	public void getDataForView(Message msg) {
		
		// Each case reads msg.obj as a BaseResult whose result holds the data for one list type.
		// Page 1 clears the list before appending, so a header refresh replaces the rows instead
		// of adding duplicates.
		switch (msg.arg1) {
		case 1007:
			if (pageNum == 1) {
				commentAboutList.clear();
			}
			CommentAboutData commentAboutData = (CommentAboutData) ((BaseResult) msg.obj).result;

			ArrayList<CommentAboutData.CommentInfo> comentList = commentAboutData.getList_content();

			// Worked cases: page 1 with no rows shows the empty notice. Page 3 with no rows, while
			// 20 rows are already held, only toasts that there is no more data.
			if (comentList != null && comentList.size() > 0) {

				commentAboutList.addAll(comentList);
				notifiListAdapter.updateCommentList(commentAboutList);

			} else if (pageNum == 1) {

				setNoDataNotice(View.VISIBLE, R.string.comment_nodata);
				notifiListAdapter.updateCommentList(commentAboutList);

			} else if (pageNum > 1 && commentAboutList.size() == 0) {
				setNoDataNotice(View.VISIBLE, R.string.comment_nodata);
				notifiListAdapter.updateCommentList(commentAboutList);

			} else if (pageNum > 1 && (comentList == null || comentList.size() == 0)) {
				Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 1008:
			if (pageNum == 1) {
				activitiesList.clear();
			}
			
			ForGiftData activitiesData = (ForGiftData) ((BaseResult) msg.obj).result;
			
			ArrayList<ForGiftData.ForGiftInfo> activityList = activitiesData.getList_content();
			
			if (activityList != null && activityList.size() > 0) {

				activitiesList.addAll(activityList);
				notifiListAdapter.updateActivitiesList(activitiesList);

			} else if (pageNum == 1) {

				setNoDataNotice(View.VISIBLE, R.string.activities_nodata);
				notifiListAdapter.updateActivitiesList(activitiesList);

			} else if (pageNum > 1 && activitiesList.size() == 0) {
				setNoDataNotice(View.VISIBLE, R.string.activities_nodata);
				notifiListAdapter.updateActivitiesList(activitiesList);

			} else if (pageNum > 1 && (activityList == null || activityList.size() == 0)) {
				Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 1009:
			if (pageNum == 1) {
				// Gift rows reuse activitiesList, so it is cleared here just as in the activities
				// case.
				activitiesList.clear();
			}
			ForGiftData forGiftData = (ForGiftData) ((BaseResult) msg.obj).result;
			
			ArrayList<ForGiftData.ForGiftInfo> giftList = forGiftData.getList_content();
			
			if (giftList != null && giftList.size() > 0) {

				activitiesList.addAll(giftList);
				notifiListAdapter.updateForGiftList(activitiesList);

			} else if (pageNum == 1) {

				setNoDataNotice(View.VISIBLE, R.string.present_nodata);
				notifiListAdapter.updateForGiftList(activitiesList);

			} else if (pageNum > 1 && activitiesList.size() == 0) {
				setNoDataNotice(View.VISIBLE, R.string.present_nodata);
				notifiListAdapter.updateForGiftList(activitiesList);

			} else if (pageNum > 1 && (giftList == null || giftList.size() == 0)) {
				Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			}
			break;

		}

		// Shared cleanup for every case: it releases the isLoading guard and ends the first-load
		// overlay or the pull animation.
		dismissProgressDialog();
		isLoading = false;
		if (isFirstLoading == true) {
			isFirstLoading = false;
			loadLayout.setVisibility(View.GONE);
		} else {
			loadComplete();
		}

		super.getDataForView(msg);
	}
	
	@Override
	public void getDataError(Message msg) {
		loadComplete();

		dismissProgressDialog();
		isLoading = false;
		Utils.ToastS(getString(R.string.check_network));
		// Steps back the page that failed so the next footer pull asks for it again. For example,
		// pageNum 3 fails and becomes 2, and the next pull requests 3; pageNum 1 stays 1.
		pageNum = pageNum > 1 ? pageNum - 1 : 1;
		if (isFirstLoading == true) {
			isFirstLoading = false;
			loadLayout.setVisibility(View.GONE);
		}
		// The notice shows load_failed only when nothing is held, so rows already on screen stay
		// visible after a failed refresh.
		if (showType == SHOW_COMMENTLIST_TYPE){
			if (commentAboutList.size() > 0) {
				setNoDataNotice(View.GONE, R.string.load_failed);
			} else {
				setNoDataNotice(View.VISIBLE, R.string.load_failed);
			}
			notifiListAdapter.updateCommentList(commentAboutList);
		}else if (showType == SHOW_ACTIVITIESLIST_TYPE || showType == SHOW_FORGIFTLIST_TYPE){
			if (activitiesList.size() > 0) {
				setNoDataNotice(View.GONE, R.string.load_failed);
			} else {
				setNoDataNotice(View.VISIBLE, R.string.load_failed);
			}
			// Re-binds through the adapter method for the current type, because the activities and
			// gift lists share one backing list.
			if (showType == SHOW_ACTIVITIESLIST_TYPE){
				notifiListAdapter.updateActivitiesList(activitiesList);
			}else {
				notifiListAdapter.updateForGiftList(activitiesList);
			}
			
		}

		super.getDataError(msg);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
		// The back button is handled here, and the click is then passed on to the base class as
		// well.
		super.onClick(v);
	}

	@Override
	public void showProgressDialog() {
		super.showProgressDialog();
	}

	@Override
	public void dismissProgressDialog() {
		super.dismissProgressDialog();
	}
	
	@Override
	public void loadComplete() {
		// pullRefresh is null until initView assigns it. Both the header and footer states are
		// ended, since either pull may have started the load.
		if (pullRefresh != null) {
			pullRefresh.onHeaderRefreshComplete();
			pullRefresh.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Before the first load finishes, a footer pull only ends the animation, so no page 2
		// request can race the first page.
		if (isFirstLoading == false) {
			pageNum++;
			getDataFromServer(pageNum);
		}else {
			loadComplete();
		}
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (isFirstLoading == false) {
			// Resetting to page 1 makes getDataForView clear the list before the new rows are
			// added.
			pageNum = 1;
			getDataFromServer(pageNum);
		}else {
			loadComplete();
		}
		
	}
	
}
