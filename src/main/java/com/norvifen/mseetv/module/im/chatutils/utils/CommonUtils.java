/*
 * Static helpers: a short text digest of a chat message, as the notification text uses, and a
 * check that external storage is mounted.
 */
package com.norvifen.mseetv.module.im.chatutils.utils;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class CommonUtils {

	/** Short text for a message: the text itself, or a bracketed label for other types. */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case TXT:
			digest = ((TextMessageBody) message.getBody()).getMessage();
			break;
		case IMAGE:
			digest = "[图片]";
			break;
		case VOICE:
			digest = "[语音]";
			break;
		case VIDEO:
			digest = "[视频]";
			break;
		case LOCATION:
			digest = "[位置]";
			break;
		case FILE:
			digest = "[文件]";
			break;
		// Any other message type gives an empty digest.
		default:
			break;
		}
		return digest;
	}

	public static boolean isExitsSdcard() {
		// True only in the writable mounted state; read-only media does not count.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
