/*
 * Shows a title, a message and OK, plus an optional cancel, as a dialog-like activity, and reports
 * OK to the caller. The position extra is read once in onCreate and echoed back on OK, so the
 * caller can tell which row was confirmed.
 */
package com.norvifen.mseetv.module.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvifen.mseetv.R;

/**
 * A confirm box shown as an activity for result. Extras: title, msg, cancel (show the cancel
 * button), position, isFromGroup, isFromTopList. OK answers RESULT_OK with position and
 * isFromTopList; for a group chat it also sets GroupChatActivity.resendPos.
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_activity);
		Intent intent = getIntent();
		// This is -1 when the caller passed no position, and it is returned unchanged.
		position = intent.getIntExtra("position", -1);
		((TextView) findViewById(R.id.alert_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.alert_message)).setText(intent.getStringExtra("msg"));
		View cancel = findViewById(R.id.btn_cancel);
		// Cancel is hidden unless the caller asks for it. When shown, it only finishes without
		// setting a result, so the caller sees RESULT_CANCELED.
		cancel.setVisibility(intent.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			if (getIntent().getBooleanExtra("isFromGroup", false)) {
				// Group callers also get the position through this static field, written before
				// the result is set.
				GroupChatActivity.resendPos = position;
			}
			Intent data = new Intent();
			data.putExtra("position", position);
			data.putExtra("isFromTopList", getIntent().getBooleanExtra("isFromTopList", false));
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
