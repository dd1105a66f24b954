/*
 * Extends the base start-up: after the SDK is initialised, it creates the notifier with its text
 * provider and registers one listener for new and offline messages. pushActivity and popActivity
 * keep a newest-first list of screens that are showing. The listener only checks whether that list
 * is empty, so every screen that pushes itself must pop itself when it leaves, or notifications
 * stay off.
 */
package com.norvifen.mseetv.module.im.chatutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.norvifen.mseetv.module.im.applib.controller.HXSDKHelper;
import com.norvifen.mseetv.module.im.applib.model.HXNotifier;
import com.norvifen.mseetv.module.im.chatutils.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's IM helper. Screens that handle chat events themselves push themselves while shown;
 * while none is shown, the global listener hands new messages to the notifier.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	private List<Activity> activityList = new ArrayList<Activity>();

	public DemoHXSDKHelper() {
		super();
	}

	@Override
	public synchronized void onInit(Context context) {
		// The base call sets appContext and initialises the SDK before the notifier is created;
		// the provider reads appContext.
		super.onInit(context);
		notifier = new HXNotifier().init(context);
		notifier.setNotificationInfoProvider(new NotificationInfoProvider());
		// Registered last, so the notifier already exists when the first event arrives.
		initEventListener();
	}

	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			// Newest first; an activity already present is not added twice.
			activityList.add(0, activity);
		}
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** The one app-wide message listener; the chat screens register their own on top of it. */
	private void initEventListener() {
		EMChatManager.getInstance().registerEventListener(new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				switch (event.getEvent()) {
				case EventNewMessage:
				case EventOfflineMessage:
					// Any pushed activity suppresses the notification; event data that is not an
					// EMMessage is ignored.
					if (activityList.size() <= 0 && event.getData() instanceof EMMessage) {
						getNotifier().onNewMsg((EMMessage) event.getData());
					}
					break;
				default:
					break;
				}
			}
		}, new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
				EMNotifierEvent.Event.EventOfflineMessage });
	}

	/** Texts of the new-message notification: "nick: digest", or a count for several senders. */
	private class NotificationInfoProvider implements HXNotifier.HXNotificationInfoProvider {

		@Override
		public String getTitle(EMMessage message) {
			return null;
		}

		@Override
		public String getDisplayedText(EMMessage message) {
			String ticker = CommonUtils.getMessageDigest(message, appContext);
			if (message.getType() == EMMessage.Type.TXT) {
				// Bracketed tokens of two or three characters become a generic label, so "hi[ab]"
				// shows as "hi[表情]".
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			}
			String nick = message.getFrom();
			try {
				// Falls back to the sender id when the message has no nick attribute.
				nick = message.getStringAttribute("msgAttrNick");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			return nick + ": " + ticker;
		}

		@Override
		public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
			// For example, 2 senders and 5 messages give "2个联系人发来5条消息".
			return fromUsersNum + "个联系人发来" + messageNum + "条消息";
		}

		@Override
		public int getSmallIcon(EMMessage message) {
			return 0;
		}

		@Override
		public Intent getLaunchIntent(EMMessage message) {
			return null;
		}
	}
}
