/*
 * Settings holder with no state of its own: each call reads the current preference, so a change is
 * seen at the next alert.
 */
package com.norvifen.mseetv.module.im.applib.model;

import com.norvifen.mseetv.module.im.utils.PreferenceUtils;

/**
 * Message alert settings read by HXNotifier. Sound and vibration come from the app's
 * PreferenceUtils (sound defaults on, vibration off); notifications themselves are always on.
 */
public class HXSDKModel {

	public boolean getSettingMsgNotification() {
		return true;
	}

	public boolean getSettingMsgSound() {
		return PreferenceUtils.getNoticeSoundModel();
	}

	public boolean getSettingMsgVibrate() {
		return PreferenceUtils.getNoticeVibrateModel();
	}
}
