/*
 * Shows the daily free-gift tasks and lets the user claim those that are ready. sendRequest
 * fetches the list, and on reply setView inflates one row per task, colours the info text that
 * follows the task name, and picks a status image from the task's tag value. Clicking a status
 * image with tag 2 stores the task id in id and calls updateFreeGiftTask. On success the row whose
 * task has that id switches to the tag-3 image. imageviews is filled in the same order as
 * freeGiftTasks, which lets the success handler find a row by index.
 */
package com.norvifen.mseetv.module.user.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.user.api.FreeGiftTaskApi;
import com.norvifen.mseetv.module.user.entity.FreeGiftResult;
import com.norvifen.mseetv.module.user.entity.FreeGiftTask;
import com.norvifen.mseetv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 免费礼物
 */

public class FreeGiftActivity extends BaseActivity {
	private FreeGiftTaskApi freeGiftTaskApi;
	private FreeGiftResult freeGiftResult;
	private List<FreeGiftTask> freeGiftTasks;
	private LinearLayout freeGiftLayout;
	private ImageView nodataImage;
	private static final String TAG = "FreeGiftActivity";
	/**
	 * Parallel to freeGiftTasks: index i holds the status image of task i.
	 */
	private List<ImageView> imageviews=new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.free_gift_main);
		super.onCreate(savedInstanceState);
		freeGiftTaskApi = new FreeGiftTaskApi(mGetDataHandler);
		sendRequest();
	}

	/**
	 * 免费礼物任务列表的请求
	 */
	private void sendRequest() {
		showProgressDialog();
		freeGiftTaskApi.getFreeGiftList();
	}

	@Override
	public void initView() {
		super.initView();
		setTitleName("日常任务");
		settingBtn.setVisibility(View.GONE);
		nodataImage = (ImageView) findViewById(R.id.nodata);
		freeGiftLayout = (LinearLayout) findViewById(R.id.free_gift_layout);
		blackBtn.setOnClickListener(this);
	}

	private void setView() {
		
		for (FreeGiftTask freeGiftTask : freeGiftTasks) {
			View view = inflater.inflate(R.layout.free_gift_item, null);
			ImageView taskIcon = (ImageView) view.findViewById(R.id.task_icon);
			TextView taskName = (TextView) view.findViewById(R.id.task_name);
			ImageView taskStatus = (ImageView) view
					.findViewById(R.id.task_status);
			// The task object rides on the view so onClick can read its id and current tag.
			taskStatus.setTag(freeGiftTask);
			taskStatus.setOnClickListener(this);
			String taskNameStr = freeGiftTask.getTaskName();
			String taskProStr = freeGiftTask.getInfo();
			String fullText = taskNameStr + taskProStr;
			SpannableStringBuilder ss = new SpannableStringBuilder();
			ss.append(fullText);
			// The colour covers only the info part. Example: a name of length 7 followed by a
			// 5-char info string colours chars 7 to 12.
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.msee_color)), taskNameStr.length(),
					fullText.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE); // 不包括start，包括end

			taskName.setText(ss);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) taskIcon
					.getLayoutParams();
			//设置任务图标宽高
			layoutParams.height = Common.WIDTH / 7;
			layoutParams.width = Common.WIDTH / 7;
			taskIcon.setLayoutParams(layoutParams);
			builder.showImageOnLoading(R.drawable.list_image_default);
			setPicToView(freeGiftTask.getTaskIcon(), taskIcon);
			// setOnClickListener already made the image clickable, so a tag outside 1 to 3 leaves
			// it clickable with its default background. onClick still acts only on tag 2.
			switch (freeGiftTask.getTag()) {
			case 1:
				taskStatus.setClickable(false);
				taskStatus.setBackgroundResource(R.drawable.task1);
				break;
			case 2:
				taskStatus.setClickable(true);
				taskStatus.setBackgroundResource(R.drawable.task3);
				break;
			case 3:
				taskStatus.setClickable(false);
				taskStatus.setBackgroundResource(R.drawable.task2);
				break;
			}
			imageviews.add(taskStatus);
			freeGiftLayout.addView(view);

		}

	}

	@Override
	public void onBackPressed() {
		// 结果需在finish之前设置
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		// Failure of the list request shows the no-data image; failure of a claim shows the
		// server's message.
		case 600000:
			nodataImage.setVisibility(View.VISIBLE);
			dismissProgressDialog();
			break;
		case 600001:
			Utils.Toast(((BaseResult) msg.obj).msg);
			break;
		default:
			break;
		}
	}
	/**
	 * Id of the task most recently sent for claiming; only the latest click is kept and read by
	 * the success handler.
	 */
	long id;
	@Override
	public void getDataForView(Message msg) {
		super.getDataForView(msg);
		dismissProgressDialog();
		switch (msg.arg1) {
		case 600000:
			freeGiftResult = (FreeGiftResult) ((BaseResult) msg.obj).result;
			freeGiftTasks = freeGiftResult.getFreeGiftTasks();
			setView();
			break;
		case 600001:
			Utils.Toast(((BaseResult) msg.obj).msg);
			// Matches rows by task id. The task object read from the tag is set to 3 as well as
			// the image, so a later click fails the tag-2 check in onClick.
			for (int i = 0; i <freeGiftTasks.size(); i++) {
				if(id==freeGiftTasks.get(i).getId()){
					imageviews.get(i).setBackgroundResource(R.drawable.task2); 
					FreeGiftTask freeGiftTask=(FreeGiftTask) imageviews.get(i).getTag();
					freeGiftTask.setTag(3);
					imageviews.get(i).setTag(freeGiftTask);
				}
			}
			break;
		default:
			break;
		}
		dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.task_status:
			FreeGiftTask freeGiftTask = (FreeGiftTask) v.getTag();
			if (freeGiftTask.getTag() == 2) {
				showProgressDialog();
				id=freeGiftTask.getId();
				freeGiftTaskApi.updateFreeGiftTask(freeGiftTask.getId());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计，进入页面
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
