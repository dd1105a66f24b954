/*
 * Shows a delete confirmation in a dialog three quarters of the screen wide. It reuses a layout
 * with four option rows, relabels the first row 删除, and hides two rows and both divider images,
 * leaving delete and cancel. Delete sends an empty message with what 0 to the Handler given at
 * construction and then dismisses; cancel only dismisses.
 */
package com.norvifen.mseetv.module.publish.picture.view;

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
import android.widget.TextView;

import com.norvifen.mseetv.R;

/**
 * class title : 删除弹框
 */
public class DelDialog extends Dialog implements
		View.OnClickListener{


	private Context context;
	/**
	 * The only channel back to the caller: it receives what 0 on delete and nothing on cancel, so
	 * the receiver must know from its own state which item to delete.
	 */
	private Handler mHandler;

	public DelDialog(Context context,Handler mHandler  ) {
		super(context, R.style.DialogStyle);
		this.context = context;
		this.mHandler=mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 指定布局
		setContentView(R.layout.dialog_xq_right);

		//将属性设置给窗体
		setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		final Window  window=getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();  //取得窗口属性
		wm.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams windowParams=window.getAttributes();
		// Integer arithmetic on the display width, e.g. 1080 px gives 1080*3/4 = 810 px; the
		// height is left as the layout and style set it.
		windowParams.width = dm.widthPixels*3/4;
		window.setAttributes(windowParams);

		//初始化按钮
		TextView xq_dialog_right_gz_text = (TextView)findViewById(R.id.xq_dialog_right_gz_text);
		xq_dialog_right_gz_text .setText("删除");
		LinearLayout xq_dialog_right_gz = (LinearLayout)findViewById(R.id.xq_dialog_right_gz);
		LinearLayout xq_dialog_right_jb = (LinearLayout)findViewById(R.id.xq_dialog_right_jb);
		LinearLayout xq_dialog_right_fh = (LinearLayout)findViewById(R.id.xq_dialog_right_fh);
		LinearLayout	xq_dialog_right_qx = (LinearLayout)findViewById(R.id.xq_dialog_right_qx);
		ImageView		xq_dialog_right_line1= (ImageView)findViewById(R.id.xq_dialog_right_line1);
		ImageView  xq_dialog_right_line2= (ImageView)findViewById(R.id.xq_dialog_right_line2);

		//隐藏按钮
		xq_dialog_right_line1.setVisibility(View.GONE);
		xq_dialog_right_line2.setVisibility(View.GONE);
		xq_dialog_right_jb.setVisibility(View.GONE);
		xq_dialog_right_fh.setVisibility(View.GONE);

		//监听按钮
		xq_dialog_right_gz.setOnClickListener(this);
		xq_dialog_right_qx.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xq_dialog_right_gz:
				// The message is queued before dismiss and is handled later on the Handler's own
				// looper, so dismissing the dialog does not stop it.
				mHandler.sendEmptyMessage(0);
				DelDialog.this.dismiss();
				break;
			case R.id.xq_dialog_right_qx:
				DelDialog.this.dismiss();
				break;

		}
	}

}
