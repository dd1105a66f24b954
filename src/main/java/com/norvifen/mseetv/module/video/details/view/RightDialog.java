/*
 * Top-right action dialog sized to three quarters of the screen width, with the follow row always
 * hidden. The favourite row is shown and wired only when isMeiMei is true. Favourite and report
 * clicks become empty messages 10002 and 10001 on the caller's handler before the dialog closes.
 * Back finishes the host Activity, and cancel just closes the dialog.
 */
package com.norvifen.mseetv.module.video.details.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvifen.mseetv.R;

/**
 * @功能: 右上角的对话框
 */
public class RightDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Handler mHandler;
	private boolean isMeiMei;

	public RightDialog(Context context, Handler handler, boolean isMeiMei) {
		super(context, R.style.DialogStyle);
		this.context = context;
		mHandler = handler;
		this.isMeiMei = isMeiMei;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_xq_right); // 拿父本的
		setCanceledOnTouchOutside(true); // 拿父本的

		Window window = getWindow();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm); // 获取屏幕尺寸
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// For example, a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810.
		windowParams.width = (dm.widthPixels * 3 / 4); // 自适应宽度
		window.setAttributes(windowParams);

		((LinearLayout) findViewById(R.id.xq_dialog_right_gz)).setVisibility(View.GONE); // 隐藏关注
		((ImageView) findViewById(R.id.xq_dialog_right_line0)).setVisibility(View.GONE); // 隐藏关注的line

		// When false, the favourite row keeps its layout visibility and gets no listener, so its
		// onClick case is never reached.
		if (isMeiMei) {
			LinearLayout xq_dialog_right_sc = ((LinearLayout) findViewById(R.id.xq_dialog_right_sc)); // 收藏
			xq_dialog_right_sc.setVisibility(View.VISIBLE); // 显示收藏
			((ImageView) findViewById(R.id.xq_dialog_sc_right_line)).setVisibility(View.VISIBLE);
			xq_dialog_right_sc.setOnClickListener(this);
		}

		LinearLayout xq_dialog_right_qx = ((LinearLayout) findViewById(R.id.xq_dialog_right_qx)); // 取消
		xq_dialog_right_qx.setOnClickListener(this);
		LinearLayout xq_dialog_right_fh = ((LinearLayout) findViewById(R.id.xq_dialog_right_fh)); // 返回
		xq_dialog_right_fh.setOnClickListener(this);
		LinearLayout xq_dialog_right_jb = ((LinearLayout) findViewById(R.id.xq_dialog_right_jb)); // 举报
		xq_dialog_right_jb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xq_dialog_right_sc:
			// The message is posted first and the dialog then dismissed, so the caller handles it
			// after the dialog closes.
			mHandler.sendEmptyMessage(10002);
			dismiss();
			break;
		case R.id.xq_dialog_right_jb:
			mHandler.sendEmptyMessage(10001);
			dismiss();
			break;
		case R.id.xq_dialog_right_fh:
			((Activity) context).finish();
			break;
		case R.id.xq_dialog_right_qx:
			dismiss();
			break;
		}
	}
}
