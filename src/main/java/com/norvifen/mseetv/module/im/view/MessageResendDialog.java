/*
 * Asks whether to resend a chat message, in a dialog sized to three quarters of the screen width
 * that an outside touch can close. The constructor keeps the position and the context; the context
 * also supplies the window manager in onCreate. Both buttons close the dialog.
 */
package com.norvifen.mseetv.module.im.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.im.ui.PrivateChatActivity;

/**
 * 重新发送群消息/单聊消息的对话框
 */
public class MessageResendDialog extends Dialog implements View.OnClickListener {

	private int position;
	private Context activity = null;
	private Button ok;// 确定按钮
	private Button cancel;// 取消按钮

	public MessageResendDialog(Context context, int position) {
		super(context, R.style.DialogStyle);
		this.position = position;
		this.activity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resend_alert_dialog);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		// The stored context must be able to supply WINDOW_SERVICE; the width is then 3 *
		// widthPixels / 4, so 1440 px gives 1080 px.
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.width = 3 * dm.widthPixels / 4;
		window.setAttributes(windowParams);
		initView();
	}

	private void initView() {
		cancel = (Button) findViewById(R.id.resend_btn_cancel);
		cancel.setOnClickListener(this);
		ok = (Button) findViewById(R.id.resend_btn_ok);
		// Both buttons share this class's onClick, which tells them apart by view id.
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resend_btn_cancel:
			// Cancel only closes the dialog.
			dismiss();
			break;
		case R.id.resend_btn_ok:
			dismiss();
			if (activity instanceof GroupChatActivity) {// 群组聊天界面
			} else if (activity instanceof PrivateChatActivity) {
			}
			break;
		default:
			break;
		}
	}
}
