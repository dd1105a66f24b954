/*
 * Shows a notice that the account was signed in elsewhere or was removed, and reports the user's
 * acknowledgement through the caller's Handler. The constructor stores the type and the handler.
 * onCreate sizes the window and calls initView, which picks the title and body text from the type,
 * and the OK click posts a message carrying that type back. Back presses and outside touches are
 * disabled, so pressing OK is the only action the dialog itself handles.
 */
package com.norvifen.mseetv.module.im.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norvifen.mseetv.R;

/**
 * 帐户在其他地方登陆以及帐户已经移走的对话框
 */
public class AccountConflictRemovedDialog extends Dialog implements View.OnClickListener {

	private Context context = null;
	private TextView title = null;
	private TextView content = null;
	private Button ok = null;
	/**
	 * Must be ACCOUNT_CONFLICT or ACCOUNT_REMOVED to get text; any other value leaves the layout's
	 * own title and content untouched.
	 */
	private int type = 0;
	public final static int ACCOUNT_CONFLICT = 10111;
	public final static int ACCOUNT_REMOVED = 10112;
	/**
	 * The what code of the message posted on OK; arg1 carries the type so one handler can tell the
	 * two notices apart.
	 */
	public final static int CLICK_OK = 10113;

	private Handler handler = null;

	public AccountConflictRemovedDialog(Context context, int type, Handler handler) {
		super(context, R.style.DialogStyle);
		this.context = context;
		this.type = type;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_conflict_removed_layout);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		Window window = getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// Integer math multiplies before dividing, so a 1080 px wide screen gives 810 px and 1081
		// px gives 3243 / 4 = 810.
		windowParams.width = 3 * dm.widthPixels / 4;
		window.setAttributes(windowParams);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.notice_title);
		content = (TextView) findViewById(R.id.notice_content);
		ok = (Button) findViewById(R.id.notice_ok);

		ok.setOnClickListener(this);
		if (type == ACCOUNT_CONFLICT) {
			title.setText(context.getString(R.string.logoff_notification));
			content.setText(context.getString(R.string.another_place_login));

		} else if (type == ACCOUNT_REMOVED) {
			title.setText(context.getString(R.string.remove_the_notification));
			content.setText(context.getString(R.string.account_removed));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_ok:
			Message msg = handler.obtainMessage();
			msg.arg1 = type;
			msg.what = CLICK_OK;
			// The dialog does not dismiss itself here; handler must be non-null, since it is
			// dereferenced on every OK click.
			handler.sendMessage(msg);
			break;
		default:
			break;
		}		
	}
}
