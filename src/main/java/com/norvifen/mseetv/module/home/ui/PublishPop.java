/*
 * A drop-down popup, one third of Common.WIDTH wide, with three entries. Two of them open the
 * video recorder or the photo chooser, unless the HomeActivity's uploaderHelp reports an upload in
 * progress, in which case a toast is shown. The third calls HomeActivity.toMyChatBar. The context
 * must be a HomeActivity, or the cast in onClick throws ClassCastException. Every click closes the
 * popup.
 */
package com.norvifen.mseetv.module.home.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoChooseActivity;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoPublishActivity;
import com.norvifen.mseetv.utils.Utils;
import com.yixia.camera.ui.record.MediaRecorderActivity;

public class PublishPop implements View.OnClickListener {
	private View contentView;
	private PopupWindow morePupopWin;
	private Context context;
	private TextView beauty_publish_tv1;
	private TextView beauty_publish_tv3;
	private TextView beauty_publish_tv2;

	public PublishPop(Context context) {
		super();
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.publishpop,
				null);
		morePupopWin = new PopupWindow(contentView, Common.WIDTH / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with focusable and outside-touchable lets a touch outside
		// the popup, or the back key, close it.
		morePupopWin.setBackgroundDrawable(new BitmapDrawable());
		morePupopWin.setFocusable(true); // 设置PopupWindow可获得焦点
		morePupopWin.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
		initView();
	}

	private void initView() {
		beauty_publish_tv1 = (TextView) contentView
				.findViewById(R.id.beauty_publish_tv1);
		beauty_publish_tv2 = (TextView) contentView
				.findViewById(R.id.beauty_publish_tv2);
		beauty_publish_tv3 = (TextView) contentView
				.findViewById(R.id.beauty_publish_tv3);
		
		beauty_publish_tv1.setOnClickListener(this);
		beauty_publish_tv2.setOnClickListener(this);
		beauty_publish_tv3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beauty_publish_tv1:
			// The check blocks a new recording while an upload is still running.
			if (((HomeActivity) context).uploaderHelp.isUploading) {
				Utils.ToastS("还有未处理完的上传任务。");
			} else {
				context.startActivity(new Intent(context,
						MediaRecorderActivity.class));
			}
			break;
		case R.id.beauty_publish_tv2:
			if (((HomeActivity) context).uploaderHelp.isUploading) {
				Utils.ToastS("还有未处理完的的上传任务。");
			} else {
				// Resets the static editString held on PhotoPublishActivity before a new photo
				// flow starts.
				PhotoPublishActivity.editString = "";
				context.startActivity(new Intent(context,
						PhotoChooseActivity.class));
			}
			break;
		case R.id.beauty_publish_tv3:
			((HomeActivity) context).toMyChatBar();
			break;
		default:
			break;
		}
		// Runs after any entry, including an unknown id, so the popup always closes on click.
		dismiss();
	}

	public void show(View v) {
		if (null != morePupopWin && null != context) {
			// The x offset lines up the popup's right edge 5 px left of the anchor's right edge.
			// For example, with WIDTH 1080 and an anchor 120 wide, the offset is 120 − 360 − 5 =
			// −245, so the popup spans −245 to 115. If the anchor has not been measured yet,
			// getMeasuredWidth is 0 and the popup shifts further left.
			morePupopWin.showAsDropDown(v,v.getMeasuredWidth()-Common.WIDTH / 3-5,0);
		}
	}

	public void dismiss() {
		if (null != morePupopWin && morePupopWin.isShowing()) {
			morePupopWin.dismiss();
		}
	}

	/**
	 * When the popup closes, the given anchor view gets its background reset to home_dom_iconr,
	 * however the popup was dismissed.
	 */
	public void setOnDismissListener(final View view) {
		morePupopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				view.setBackgroundResource(R.drawable.home_dom_iconr);
			}
		});
	}
}
