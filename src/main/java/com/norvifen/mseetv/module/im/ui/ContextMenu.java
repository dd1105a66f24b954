/*
 * Serves as a menu over a group member with a mute toggle, kick and cancel, shown as an activity.
 * The choice goes back as the result code. The member's uuid is always copied from the incoming
 * extras.
 */
package com.norvifen.mseetv.module.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvifen.mseetv.R;

/**
 * Long-press menu on a group member, shown as an activity for result (request 3). Extras: uuid,
 * name, isOwner, isBlocked, groupId, type. Answers 8 to mute or unmute (uuid, name, flag =
 * isBlocked; the owner only) and 9 to kick (uuid).
 */
public class ContextMenu extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.context_menu_activity);
		Intent intent = getIntent();
		TextView block = (TextView) findViewById(R.id.menu_block);
		// The label follows the current blocked state, so one row both mutes and unmutes, and only
		// the owner sees it.
		block.setText(intent.getBooleanExtra("isBlocked", false) ? "取消禁言" : "禁言");
		block.setVisibility(intent.getBooleanExtra("isOwner", false) ? View.VISIBLE : View.GONE);
		block.setOnClickListener(this);
		findViewById(R.id.menu_kick).setOnClickListener(this);
		findViewById(R.id.menu_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = getIntent();
		Intent data = new Intent();
		// The uuid is copied for every button, but cancel sets no result, so the caller gets
		// RESULT_CANCELED and no data.
		data.putExtra("uuid", intent.getStringExtra("uuid"));
		if (v.getId() == R.id.menu_block) {
			data.putExtra("name", intent.getStringExtra("name"));
			// flag is the state before the tap, not the new one, and the caller picks the
			// direction from it.
			data.putExtra("flag", intent.getBooleanExtra("isBlocked", false));
			setResult(8, data);
		} else if (v.getId() == R.id.menu_kick) {
			setResult(9, data);
		}
		finish();
	}
}
