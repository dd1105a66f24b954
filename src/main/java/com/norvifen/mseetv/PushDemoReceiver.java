/*
 * Handles push broadcasts. For a payload message it acknowledges receipt and parses the JSON into
 * a BannerEntity. It then either updates the static new-item flags or stores the entity as the
 * pending push banner in Common. Finally it notifies listeners with NOTIFICATION_ACTION.
 */
package com.norvifen.mseetv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.beautydom.entity.BannerEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * 保存收到的透传消息
	 */
	public static StringBuilder payloadData = new StringBuilder();
	
	/**
	 * Action 名
	 */
	public static final String NOTIFICATION_ACTION = "com.norvifen.mseetv.notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The action code comes from the push SDK's extras; codes other than the two below are
		// ignored.
		switch (bundle.getInt("action")) {

		case 10001:
			// 透传消息
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// Feedback is sent before the payload is checked, so it goes out even when no payload
			// arrived.
			PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				Log.v("PushDemoReceiver", "=========" + data);
				BannerEntity bannerEntity = new BannerEntity();
				JSONObject object;
				// Every field is optional; a JSONException stops parsing at the failing field, but
				// the partly filled entity is still dispatched below.
				try {
					object = new JSONObject(data);
					if (object.has("ad_type")) {
						bannerEntity.setAdType(object.getInt("ad_type"));
					}
					if (object.has("ad_url")) {
						JSONObject ad_url = object.getJSONObject("ad_url");
						if (ad_url.has("uuid")) {
							bannerEntity.setAdId(ad_url.getString("uuid"));
						}
						if (ad_url.has("video_id")) {
							bannerEntity.setAdOtherId(ad_url.getLong("video_id"));
						}
						if (ad_url.has("video_category")) {
							bannerEntity.setVideoCategory(ad_url.getInt("video_category"));
						}
						if (ad_url.has("is_new_comment")) {
							bannerEntity.setIs_new_comment(ad_url.getInt("is_new_comment"));
						}if (ad_url.has("is_new_getgift")) {
							bannerEntity.setIs_new_getgift(ad_url.getInt("is_new_getgift"));
						}if (ad_url.has("is_new_match")) {
							bannerEntity.setIs_new_match(ad_url.getInt("is_new_match"));
						}if (ad_url.has("match_id")) {
							bannerEntity.setMatch_id(ad_url.getInt("match_id"));
						}
							if (ad_url.has("type")) {
								bannerEntity.setType(ad_url.getInt("type"));
							}
						if (ad_url.has("banurl")) {
							bannerEntity.setBanurl(ad_url.getString("banurl"));
						}if (ad_url.has("outurl")) {
							bannerEntity.setOuturl(ad_url.getString("outurl"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Type 7 only copies the three new-item flags into BannerEntity's statics; any
				// other type replaces Common.pushBannerEntity and raises isPushOpen.
				switch (bannerEntity.getAdType()){
					// 新消息提醒
					case 7:
						BannerEntity.IS_NEW_COMMENT = bannerEntity.getIs_new_comment();
						BannerEntity.IS_NEW_GETGIFT = bannerEntity.getIs_new_getgift();
						BannerEntity.IS_NEW_MATCH = bannerEntity.getIs_new_match();
						break;
					default:
						Common.pushBannerEntity = bannerEntity;
						Common.isPushOpen = true;
						break;
				}

				// Payloads accumulate in the static buffer, one per line, and are never cleared
				// here.
				payloadData.append(data);
				payloadData.append("\n");
			}
			// Sent for every 10001 action, even without a payload.
			Intent newIntent = new Intent(NOTIFICATION_ACTION);
			context.sendBroadcast(newIntent);
			break;

		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");
			break;

		default:
			break;
		}
	}

}
