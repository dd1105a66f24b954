/*
 * Shows a grid of gifts fetched from the server, lets the user pick one and passes its id, icon
 * URL and name on. The list request and its reply meet in the Handler built by initHandler, which
 * fills the adapter and stores the list in the local database. Launched normally, confirming opens
 * the video recorder with the choice. Launched with the selectAgain extra, it returns the choice
 * to the caller as a result instead.
 */
package com.norvifen.mseetv.module.beautyheart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseListResult;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.db.DatabaseHelper;
import com.norvifen.mseetv.module.beautyheart.adapter.PresentAdapter;
import com.norvifen.mseetv.module.video.details.api.PresentApi;
import com.norvifen.mseetv.module.video.details.entity.Present;
import com.norvifen.mseetv.utils.Utils;
import com.yixia.camera.ui.record.MediaRecorderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择礼物
 */
public class ChoosePresentActivity extends BaseActivity {

	private GridView gridView;
	private PresentAdapter adapter;
	private List<Present> data;
	private PresentApi presentApi;
	private Handler handler;
	private LinearLayout loadLayout;
	private TextView noDataNotice;
	private TextView cancelBtn;
	private TextView okBtn;
	private Present selectedPresent;
	/**
	 * Read from the "selectAgain" intent extra and false when the extra is absent. It chooses
	 * between forwarding to the recorder and returning a result, and it turns on the slide-down
	 * exit animation.
	 */
	private boolean selectAgain = false; // 重新选择礼物

	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.choose_present_activity);
		selectAgain = getIntent().getBooleanExtra("selectAgain", false);
		super.onCreate(arg0);
		getActionBar().hide();
		// The handler must exist before initData, because initData starts the request that replies
		// to it.
		initHandler();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// gridView must already be assigned by initView before this runs, since setAdapter is
		// called on it.
		data = new ArrayList<Present>();
		presentApi = new PresentApi();
		adapter = new PresentAdapter(this);
		gridView.setAdapter(adapter);
		getPresentList(); // 请求礼物列表
	}

	/**
	 * 初始化消息
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply, success or failure, hides the loading view first.
				loadLayout.setVisibility(View.GONE);
				super.handleMessage(msg);
				switch (msg.what) {
				case BaseAPI.REQUEST_SUCCESS:
					// 9 is the request code that getPresentList passes to presentListRequest, so
					// only replies to that request are handled.
					if (msg.arg1 == 9) {
						BaseResult<BaseListResult<Present>> entity = (BaseResult<BaseListResult<Present>>) msg.obj;
						BaseListResult<Present> presentData = entity.result;
						// data is replaced by the server list, and item clicks index into it by
						// grid position.
						data = presentData.getList();

						// A null or empty list is treated as a load failure and shows the tappable
						// retry notice.
						if (data != null && data.size() > 0) {
							adapter.updateData(data);
							DatabaseHelper.getHelper(ChoosePresentActivity.this)
									.createPresentEntities(data);
						} else {
							setNoticeData(View.VISIBLE, "加载失败，请稍后再试！");
						}
					}
					break;
				case BaseAPI.REQUEST_FAILED:
					if (msg.arg1 == 9) {
						setNoticeData(View.VISIBLE, "加载失败，请稍后再试！");
					}
					break;
				// Unlike the two cases above, this one is handled whatever arg1 holds.
				case 202: // 网络请求失败
					setNoticeData(View.VISIBLE, "加载失败，请检查网络！");
					break;
				}
			}
		};
	}

	/**
	 * 请求礼物列表
	 */
	private void getPresentList() {
		// Shows the loading view and clears any earlier error before each request, including
		// retries from tapping the notice.
		loadLayout.setVisibility(View.VISIBLE);
		setNoticeData(View.GONE, "");
		presentApi.presentListRequest(handler, 9, "1");
	}

	@Override
	public void initView() {
		okBtn = (TextView) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
		cancelBtn = (TextView) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.present_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the list from the last reply; the adapter highlights by gift id
				// rather than by position.
				selectedPresent = data.get(position);
				adapter.setSelectedId(selectedPresent.getGiftId());
				adapter.notifyDataSetChanged();

			}
		});
		loadLayout = (LinearLayout) findViewById(R.id.load_layout);
		noDataNotice = (TextView) findViewById(R.id.nodata_notice);
		noDataNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPresentList();
			}
		});
	}

	/**
	 * 跳转到录制视频
	 */
	private void toVideoRecordActivity(Intent intent) {
		intent.setClass(ChoosePresentActivity.this,
				MediaRecorderActivity.class);
		startActivity(intent);
	}

	/**
	 * 加载错误提示
	 */
	private void setNoticeData(int visiable, String msg) {
		noDataNotice.setVisibility(visiable);
		noDataNotice.setText(msg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			if (selectAgain) {
				overridePendingTransition(R.anim.fake_in_center,
						R.anim.anim_move_bottom);
			}
			break;
		case R.id.ok_btn:
			// Confirming with nothing selected only shows a toast and keeps the screen open.
			if (selectedPresent == null) {
				Utils.ToastS(R.string.please_choose_present);
			} else {
				Intent intent = new Intent();
				intent.putExtra("present", selectedPresent.getGiftId());
				intent.putExtra("presentIcon", selectedPresent.getGiftPhotoUrl());
				intent.putExtra("presentName", selectedPresent.getGiftName());
				// For a first choice, the same extras go to the recorder and this screen closes.
				// For a reselection, the extras go back to the caller as a RESULT_OK result.
				if (!selectAgain) {
					toVideoRecordActivity(intent);
					finish();
				} else {
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.fake_in_center,
							R.anim.anim_move_bottom);
				}
			}
			break;
		}
	}

	/**
	 * Back uses the slide-down animation only in reselect mode, matching the cancel button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (selectAgain) {
			overridePendingTransition(R.anim.fake_in_center,
					R.anim.anim_move_bottom);
		}
	}
}
