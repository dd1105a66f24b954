/*
 * Builds the explicit Intent for each screen, puts the extras that screen reads under fixed keys,
 * and starts it from the given context. The keys (uuid, nvid, did, dtype, category, type, role)
 * must match what the target activities read.
 */
package com.norvifen.mseetv.utils;

import android.content.Context;
import android.content.Intent;

import com.norvifen.mseetv.module.beautyhome.ui.BeautyBybActivity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyHomeActivity;
import com.norvifen.mseetv.module.beautyhome.ui.BeautyPageActivity;
import com.norvifen.mseetv.module.personalpage.ui.FansPersonalPageActivity;
import com.norvifen.mseetv.module.user.ui.MyInteractionActivity;
import com.norvifen.mseetv.module.video.details.ui.VideoDetailsActivity;

/**
 * Opens the app's screens with the extras they read.
 */
public class UIUtils {

	/** Role 2 (beauty) opens the beauty page, any other role the fan's personal page. */
	public static void startPersonalPageActivity(Context context, String uuid, int role) {
		// Here role is an int, while Utils and Meimei keep roles as text, so callers parse first;
		// "2" becomes 2 and opens the beauty page.
		Intent intent = new Intent(context, role == 2 ? BeautyPageActivity.class : FansPersonalPageActivity.class);
		intent.putExtra("uuid", uuid);
		context.startActivity(intent);
	}

	public static void startBeautyHomeActivity(Context context, String uuid) {
		Intent intent = new Intent(context, BeautyHomeActivity.class);
		intent.putExtra("uuid", uuid);
		context.startActivity(intent);
	}

	public static void startBeautyBybActivity(Context context, String uuid) {
		Intent intent = new Intent(context, BeautyBybActivity.class);
		intent.putExtra("uuid", uuid);
		context.startActivity(intent);
	}

	public static void startVideoDetailsActivity(Context context, String nvid, String did, int dtype, int category) {
		Intent intent = new Intent(context, VideoDetailsActivity.class);
		intent.putExtra("nvid", nvid);
		intent.putExtra("did", did);
		// dtype and category go in as int extras, so the receiving screen must read them with
		// getIntExtra.
		intent.putExtra("dtype", dtype);
		intent.putExtra("category", category);
		context.startActivity(intent);
	}

	public static void startMyInteractionActivity(Context context, int type, String uuid, String role) {
		Intent intent = new Intent(context, MyInteractionActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("uuid", uuid);
		// Unlike startPersonalPageActivity, role stays a String extra here.
		intent.putExtra("role", role);
		context.startActivity(intent);
	}
}
