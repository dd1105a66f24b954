/*
 * Shows the comments that replied to the user as a paged, pull-to-refresh list. From it the user
 * can open the related video's comment page, open a sender's personal page, or delete a comment.
 * Requests go out through commentApi with the shared pageNum. Results come back into
 * getDataForView or getDataError, which switch on msg.arg1 to tell a list load from a delete. A
 * page-1 response replaces the accumulated data list, later pages append to it, and a successful
 * delete reloads from page 1.
 */
package com.norvifen.mseetv.module.beautyheart.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.beautyheart.adapter.CommentReplyAdapter;
import com.norvifen.mseetv.module.beautyheart.api.CommentApi;
import com.norvifen.mseetv.module.beautyheart.entity.CommentData;
import com.norvifen.mseetv.module.beautyheart.entity.CommentEntity;
import com.norvifen.mseetv.module.video.details.interfaces.LoadDataComplete;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.UIUtils;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复的评论
 * 
 */
public class CommentReplyActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, LoadDataComplete {

	private PullToRefreshView pullRefresh;
	private LinearLayout loadLayout;
	private TextView noDataNotice;
	/**
	 * Every page loaded so far, in order; it is cleared only when a page-1 list response arrives,
	 * and the whole list is handed to the adapter on each update.
	 */
	private List<CommentData> data;
	private CommentReplyAdapter adapter;
	private AlertDialog dialog;
	private ListView listView;

	private CommentApi commentApi;

	@Override
	protected void onCreate(Bundle arg0) {
		// The layout has to be set before initView looks up the views, and initData then relies on
		// listView already being assigned.
		setContentView(R.layout.notification_layout);
		super.onCreate(arg0);
		initData();
	}

	private void initData() {
		commentApi = new CommentApi(mGetDataHandler);
		data = new ArrayList<CommentData>();
		// The adapter gets handler so a row can ask for the sender's personal page with a what ==
		// 1 message.
		adapter = new CommentReplyAdapter(this, handler);
		listView.setAdapter(adapter);

		getDataFromServer(true);
	}

	@Override
	public void initView() {
		settingBtn.setVisibility(View.GONE);
		setTitleName(getString(R.string.comment_item_name));
		listView = (ListView) findViewById(R.id.data_listview);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnItemLongClickListener(onItemLongClickListener);
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
		noDataNotice = (TextView) findViewById(R.id.nodata_notice);
		noDataNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty or error notice retries from the first page with the full
				// loading overlay.
				pageNum = 1;
				getDataFromServer(true);
			}
		});
		pullRefresh = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);
	}

	/**
	 * 删除评论
	 * 
	 * @param cid
	 */
	private void delComment(String cid) {
		commentApi.deleteComment(cid);
	}

	public void showDelDialog(final CommentData info) {
		String[] items = { "删除", "取消" };
		dialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Option 0 sends the delete request; its outcome arrives as ARG_DEL_COMMENT in
				// getDataForView or getDataError.
				if (item == 0) {
					delComment(info.getCommentId());
				} else {
					dialog.dismiss();
				}
			}
		}).create();
		dialog.show();
	}

	/**
	 * 到视频详情评论页面
	 * 
	 * @param uuid
	 * @param detailId
	 * @param detailType
	 */
	private void startVideoDetailToComment(String uuid, String detailId, int detailType, int category,
			String rpUuid, String rpName) {
		Intent intent = new Intent(this, VideoDetailsActivity.class);
		intent.putExtra("nvid", uuid);
		intent.putExtra("did", detailId);
		intent.putExtra("dtype", detailType);
		intent.putExtra("category", category);
		intent.putExtra("replyUuid", rpUuid);
		intent.putExtra("replyName", rpName);
		startActivity(intent);
	}

	private void setNoticeData(int visible, int resid) {
		noDataNotice.setVisibility(visible);
		noDataNotice.setText(resid);
	}

	/**
	 * 跳转到个人主页
	 */
	private void toPersonalPage(CommentData data) {
		// Comment type 0 maps to page kind 1 and any other type maps to 2; that value goes to the
		// personal page launcher along with the sender's uuid.
		int url = data.getCommentType() == 0 ? 1 : 2;
		UIUtils.startPersonalPageActivity(this, data.getSenderUuid(), url);
	}

	private void getDataFromServer(boolean flag) {
		// flag true shows the full loading layout for the first load and for retries; pull
		// refreshes and the reload after a delete pass false and leave it as it is. The notice is
		// hidden before every request.
		if (flag) {
			loadLayout.setVisibility(View.VISIBLE);
		}
		setNoticeData(View.GONE, R.string.nodata_fornow);
		commentApi.getCommentList(pageNum);
	}

	@Override
	public void getDataForView(Message msg) {
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		// Both the header and footer animations are ended on every response, whichever pull
		// started the request.
		loadComplete();
		super.getDataForView(msg);
		switch (msg.arg1) {
		case HttpArgs.GET_COMMENT_LIST:
			// Page 1 replaces the list, so a pull-down refresh or a reload after a delete starts
			// from an empty list.
			if (pageNum == 1) {
				data.clear();
			}
			BaseResult result = (BaseResult) msg.obj;
			CommentEntity commentData = (CommentEntity) result.result;
			List<CommentData> comentList = commentData.getListContent();
			// An empty page is handled case by case. On page 1 the empty notice shows. On a later
			// page with nothing loaded at all, the notice shows too. Otherwise a toast says there
			// is no more data and the rows already shown stay. For example, an empty page 2 after
			// 10 rows only toasts.
			if (comentList != null && comentList.size() > 0) {
				data.addAll(comentList);
				adapter.updateData(data);
			} else {
				if (pageNum == 1) {
					setNoticeData(View.VISIBLE, R.string.comment_nodata);
					adapter.updateData(data);
				} else if (pageNum > 1 && data.size() == 0) {
					setNoticeData(View.VISIBLE, R.string.comment_nodata);
					adapter.updateData(data);
				} else if (pageNum > 1 && (comentList == null || comentList.size() == 0)) {
					Utils.ToastS(R.string.no_more_data);
				}
			}
			break;
		case HttpArgs.ARG_DEL_COMMENT:
			Utils.ToastS("删除成功");
			// After a delete, the list is rebuilt from the server's first page without the
			// overlay.
			pageNum = 1;
			getDataFromServer(false);
			break;
		}
	}

	@Override
	public void getDataError(Message msg) {
		dismissProgressDialog();
		loadLayout.setVisibility(View.GONE);
		loadComplete();
		// Any failed request rolls the page counter back, down to no less than 1, so the next
		// footer pull asks for the same page again: a failed load of page 3 leaves pageNum at 2.
		// This also happens for a failed delete.
		pageNum = pageNum > 1 ? --pageNum : 1;
		super.getDataError(msg);
		switch (msg.arg1) {
		case BaseAPI.REQUEST_NET_ERROR:
			// On a network error the notice replaces the list only when no rows are shown; rows
			// that are already loaded stay visible.
			if (data.size() == 0) {
				setNoticeData(View.VISIBLE, R.string.check_network);
				adapter.updateData(data);
			}
			break;
		case HttpArgs.GET_COMMENT_LIST:
			// With rows already shown, the failure notice stays hidden; only an empty screen shows
			// it, and tapping it there retries.
			if (data.size() > 0) {
				setNoticeData(View.GONE, R.string.load_failed);
			} else {
				setNoticeData(View.VISIBLE, R.string.load_failed);
			}
			adapter.updateData(data);
			break;
		case HttpArgs.ARG_DEL_COMMENT:
			Utils.ToastS("评论删除失败");
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				CommentData data = (CommentData) msg.obj;
				toPersonalPage(data);
				break;
			}
		}
	};

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			CommentData info = (CommentData) adapter.getItem(position);
			// Only comments whose isDel flag is 1 offer the delete dialog. Returning true consumes
			// the long press either way, so it does not also fire the item click.
			if (info.getIsDel() == 1) {
				showDelDialog(info);
			}
			return true;
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CommentData info = (CommentData) adapter.getItem(position);
			String uuid = info.getAuthorUuid();
			String detailId = info.getSourceId();
			// workType is a string parsed to an int; 0 maps to detail type 1 and anything else to
			// 2. The reply target is the sender, named through getUseableNickName from the user
			// name and nickname.
			int workType = Integer.valueOf(info.getWorkType());
			int detailType = workType == 0 ? 1 : 2;
			int category = info.getCategory();
			String rpUuid = info.getSenderUuid();
			String rpName = StringUtils.getUseableNickName(info.getUserName(), info.getNickName());
			startVideoDetailToComment(uuid, detailId, detailType, category, rpUuid, rpName);
		}
	};

	@Override
	public void loadComplete() {
		if (null != pullRefresh) {
			pullRefresh.onHeaderRefreshComplete();
			pullRefresh.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pulling up asks for the next page; a success appends it to data, and a failure rolls
		// pageNum back.
		pageNum++;
		getDataFromServer(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down restarts at page 1, and that response clears data before refilling it.
		pageNum = 1;
		getDataFromServer(false);
	}
}
