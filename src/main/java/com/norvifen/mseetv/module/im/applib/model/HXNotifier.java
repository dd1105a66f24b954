package com.norvifen.mseetv.module.im.applib.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.WelcomeActivity;
import com.norvifen.mseetv.module.im.applib.controller.HXSDKHelper;
import com.norvifen.mseetv.module.im.chatutils.utils.CommonUtils;
import com.norvifen.mseetv.module.im.db.ConversationManager;
import com.norvifen.mseetv.module.im.entity.ChatEntity;
import com.norvifen.mseetv.module.im.entity.Conversation;
import com.norvifen.mseetv.module.im.utils.PreferenceUtils;
import com.norvifen.mseetv.module.im.utils.PresentUtils;
import com.norvifen.mseetv.module.im.utils.UIUtils;
import com.norvifen.mseetv.utils.L;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * new message notifier class
 * 
 * this class is subject to be inherited and implement the relative APIs
 * 
 */
public class HXNotifier {

	private static final String TAG = "HXNotifier";
	/**
	 * The index order is shared by both arrays: 0 text, 1 image, 2 voice, 3 location, 4 video, 5
	 * file, 6 summary with %1 for senders and %2 for messages. sendNotification reads these
	 * indexes directly.
	 */
	protected final static String[] msg_eng = { "sent a message", "sent a picture", "sent a voice",
			"sent location message", "sent a video", "sent a file", "%1 contacts sent %2 messages" };
	protected final static String[] msg_ch = { "发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息", "发来一个视频", "发来一个文件",
			"%1个联系人发来%2条消息" };

	/**
	 * Also used as the PendingIntent request code.
	 */
	protected static int notifyID = 341;
	protected static int foregroundNotifyID = 365;
	protected Context appContext;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	protected NotificationManager notificationManager = null;
	protected String packageName;
	protected String[] msgs;
	protected long lastNotifiyTime;
	protected AudioManager audioManager;
	protected Vibrator vibrator;
	protected HXNotificationInfoProvider notificationInfoProvider;
	protected HashSet<String> fromUsers = new HashSet<String>();
	protected int notificationNum = 0;
	private Map<String, Integer> personMsgCount = new HashMap<String, Integer>();
	private Map<String, Integer> groupMsgCount = new HashMap<String, Integer>();

	private ConversationManager manager;

	private static enum MsgCateg{
		PRIVATE,
		GROUP,
		MUTI
	}

	Ringtone ringtone = null;

	/**
	 * Must run before any notification is sent; every other method reads the fields set here. The
	 * Chinese strings are used only when the default language is "zh".
	 */
	public HXNotifier init(Context context) {
		appContext = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		packageName = appContext.getApplicationInfo().packageName;
		if (Locale.getDefault().getLanguage().equals("zh")) {
			msgs = msg_ch;
		} else {
			msgs = msg_eng;
		}

		manager = ConversationManager.getInstance(appContext);

		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				/* 设置下载的图片是否缓存在SD卡中 */
				.considerExifParams(true)
				/* 是否考虑JPEG图像EXIF参数（旋转，翻转） */
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				/* 设置图片拉伸/压缩的类型 */
				.bitmapConfig(Bitmap.Config.RGB_565)
				/*
				 * 图片的解码类型：ARGB_8888 每个像素4字节; RGB_565 每个像素2字节;
				 * ARGB_4444 每个像素2字节; ALPHA_8 每个像素1字节
				 */
				.showImageOnFail(R.drawable.list_image_default)
				/* 设置图片加载或解码过程中发生错误显示的图片 */
				.showImageForEmptyUri(R.drawable.list_image_default)
				/* 设置图片Uri为空或是错误的时候显示的图片 */
				.displayer(new SimpleBitmapDisplayer())
				/* 显示图片的样式，默认是直接显示 */
				.build();

		imageLoader = ImageLoader.getInstance();

		return this;
	}

	/**
	 * Clears the counters and the background notification; the foreground ID is not touched.
	 */
	public void reset() {
		resetNotificationCount();
		cancelNotificaton();
	}

	void resetNotificationCount() {
		notificationNum = 0;
		fromUsers.clear();
		resetPerGrouCount();
	}

	private void resetPerGrouCount() {
		personMsgCount.clear();
		groupMsgCount.clear();
	}

	void cancelNotificaton() {
		if (notificationManager != null)
			notificationManager.cancel(notifyID);
	}

	public synchronized void onNewMsg(final EMMessage message) {
		if (EMChatManager.getInstance().isSlientMessage(message)) {
			return;
		}

		// Background messages are counted and stay in the notification list; foreground ones only
		// flash.
		if (!EasyUtils.isAppRunningForeground(appContext)) {
			EMLog.d(TAG, "app is running in backgroud");
			sendNotification(message, false);
		} else {
			sendNotification(message, true);

		}

	}

	public synchronized void onNewMesg(List<EMMessage> messages) {
		// The list must be non-empty; only its last message decides whether the whole batch is
		// silent.
		if (EMChatManager.getInstance().isSlientMessage(messages.get(messages.size() - 1))) {
			return;
		}

		if (!EasyUtils.isAppRunningForeground(appContext)) {
			EMLog.d(TAG, "app is running in backgroud");
			sendNotification(messages, false);
		} else {
			sendNotification(messages, true);

		}
	}

	/**
	 * Background messages are counted here, one by one, and the final call passes numIncrease
	 * false so the last message is not counted a second time.
	 */
	protected void sendNotification(List<EMMessage> messages, boolean isForeground) {
		for (EMMessage message : messages) {
			if (!isForeground) {
				notificationNum++;
				fromUsers.add(message.getFrom());
				countMsg(message);
			}
		}

		sendNotification(messages.get(messages.size() - 1), isForeground, false);
	}

	protected void sendNotification(EMMessage message, boolean isForeground) {
		sendNotification(message, isForeground, true);
	}

	protected void sendNotification(EMMessage message, boolean isForeground, boolean numIncrease) {
		//检查groupId是否在屏蔽列表中
		boolean isGroupBlocked = checkIsGroupBlockedNew(message);
		// In the list path the counters were already updated before this check, so messages from a
		// blocked group still show up in the totals.
		if (isGroupBlocked) {
			return;
		}
		
		playToneAndViberate(message);
		String username = message.getFrom();
		try {
			String notifyText = username + " ";
			switch (message.getType()) {
			case TXT:
				notifyText += msgs[0];
				break;
			case IMAGE:
				notifyText += msgs[1];
				break;
			case VIDEO:
				notifyText += msgs[4];
				break;
			case LOCATION:
				notifyText += msgs[3];
				break;
			case VOICE:
				notifyText += msgs[2];
				break;
			case FILE:
				notifyText += msgs[5];
				break;
			default:
				break;
			}
			// Only background messages are counted, so the totals describe what arrived while the
			// app was not in front and stay until reset.
			if (numIncrease && !isForeground) {
				notificationNum++;
				fromUsers.add(message.getFrom());
				countMsg(message);
			}

			PackageManager packageManager = appContext.getPackageManager();
			String appname = (String) packageManager.getApplicationLabel(appContext.getApplicationInfo());

			String contentTitle = appname;
			if (notificationInfoProvider != null) {

				
				String ticker = CommonUtils.getMessageDigest(message, appContext);

				if (message.getType() == Type.TXT) {
					// Bracketed tokens of 2 or 3 characters are replaced by a fixed placeholder,
					// so "hi[abc]" becomes "hi[表情]" and "[a]" stays as it is.
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				String customNotifyText;
				// Gift messages get a rebuilt text instead of the provider's text.
				if (PresentUtils.isPresent(ticker)) {
					customNotifyText = solveGift(message, ticker);
				} else {
					customNotifyText = notificationInfoProvider.getDisplayedText(message);
				}
				notificationInfoProvider.getTitle(message);

				if (customNotifyText != null) {
					notifyText = customNotifyText;

				}
				contentTitle = getCustomCotentTitle(message);
			}
			
			
			
			
			
			
			
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext).setAutoCancel(true);
			Intent msgIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
			msgIntent = getLaunchIntent(message);
			// The request code is notifyID and FLAG_UPDATE_CURRENT replaces the extras, so tapping
			// always opens whatever the latest message's intent carries.
			PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyID, msgIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			int fromUsersNum = fromUsers.size();
			// With 3 senders and 5 messages the English template gives "3 contacts sent 5
			// messages".
			String summaryBody = msgs[6].replaceFirst("%1", Integer.toString(fromUsersNum)).replaceFirst("%2",
					Integer.toString(notificationNum));
			if (notificationInfoProvider != null) {
				notificationInfoProvider.getLatestText(message, fromUsersNum, notificationNum);
				summaryBody = getCustomSummaryBody(message);
				int smallIcon = notificationInfoProvider.getSmallIcon(message);
				if (smallIcon != 0) {
					mBuilder.setSmallIcon(smallIcon);
				}
			}

			Bitmap icon = getSmallIcon(message);
			// Corner radius 20 is applied to whichever bitmap was chosen, including the logo.
			icon = UIUtils.getRoundedCornerBitmap(icon, 20);
			String timeStamp = UIUtils.getNotifiTimeStamp(message.getMsgTime());

			RemoteViews customView = new RemoteViews(appContext.getApplicationInfo().packageName,
					R.layout.new_message_notification_layout);

			customView.setImageViewBitmap(R.id.msg_icon, icon);
			customView.setTextViewText(R.id.msg_title, contentTitle);
			customView.setTextViewText(R.id.msg_content, summaryBody);
			customView.setTextViewText(R.id.msg_time, timeStamp);

			mBuilder.setContent(customView);

			mBuilder.setTicker(notifyText);

			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setSmallIcon(appContext.getApplicationInfo().icon);

			mBuilder.setContentIntent(pendingIntent);

			Notification notification = mBuilder.getNotification();

			if (isForeground) {
				notificationManager.notify(foregroundNotifyID, notification);
				// Posting and then cancelling at once means a foreground message leaves no lasting
				// entry in the notification list; it uses its own ID so the background entry under
				// notifyID is not touched.
				notificationManager.cancel(foregroundNotifyID);
			} else {
				// All background notifications share notifyID, so each one replaces the one
				// before; cancelNotificaton removes it.
				notificationManager.notify(notifyID, notification);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 检查此条消息的群id是否在屏蔽列表
	 * @return
	 */
	private boolean checkIsGroupBlockedNew(EMMessage msg) {
		// For group chats getTo holds the group ID.
		if (msg.getChatType() == ChatType.GroupChat) {
			String groupId = msg.getTo();
			boolean isBlocked = manager.isBlocked(groupId);
			if (isBlocked) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 检查此条消息的群id是否在屏蔽列表
	 * @return
	 */
	private boolean checkIsGroupBlocked(EMMessage msg) {
		if (msg.getChatType() == ChatType.GroupChat) {
			String groupId = msg.getTo();
			boolean isBlocked = PreferenceUtils.getGroupIsBlocked(groupId);
			if (isBlocked) {
				return true;
			}
		}

		return false;
	}
	/**
	 * Every message counts toward its sender; only group chats count toward a group, keyed by
	 * getTo.
	 */
	private void countMsg(EMMessage message) {
		String from = message.getFrom();
		Integer pCount = personMsgCount.get(from);
		if (pCount != null) {
			pCount++;
			personMsgCount.put(from, pCount);
		} else {
			personMsgCount.put(from, 1);
		}

		ChatType type = message.getChatType();
		if (type == ChatType.GroupChat) {
			String to = message.getTo();
			Integer gCount = groupMsgCount.get(to);
			if (gCount != null) {
				gCount++;
				groupMsgCount.put(to, gCount);
			} else {
				groupMsgCount.put(to, 1);
			}
		}
	}

	/**
	 * Uses the image loader's disk cache entry for the icon URL stored on the message, and falls
	 * back to the logo when there is no URL or no cached file. MUTI always uses the logo.
	 */
	private Bitmap getSmallIcon(EMMessage message) {

		Bitmap bitMap = null;

		MsgCateg msgCategory = getMsgCategory();
		switch (msgCategory) {
		case PRIVATE:
			try {
				String icon = message.getStringAttribute("msgAttrIcon");
				if (icon != null) {
					DiskCache cache = imageLoader.getDiskCache();
					File file = cache.get(icon);
					L.v(TAG, "getSmallIcon --PRIVATE is file exists: " + file.exists());
					if (file.exists())
						bitMap = BitmapFactory.decodeFile(file.getAbsolutePath());
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			if (bitMap == null)
				bitMap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo);

			break;
		case GROUP:
			try {
				String groupIcon = message.getStringAttribute("msgAttrGroupIcon");
				if (groupIcon != null) {
					DiskCache cache = imageLoader.getDiskCache();
					File file = cache.get(groupIcon);
					L.v(TAG, "getSmallIcon --GROUP is file exists: " + file.exists());
					if (file.exists())
						bitMap = BitmapFactory.decodeFile(file.getAbsolutePath());
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}

			if (bitMap == null)
				bitMap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo);

			break;
		case MUTI:
			L.v(TAG, "getSmallIcon --MUTI");
			bitMap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.logo);

			break;
		default:
			break;
		}

		return bitMap;

	}

	/**
	 * For PRIVATE and GROUP, gift messages use the solveGift text. MUTI needs
	 * notificationInfoProvider to be non-null.
	 */
	private String getCustomSummaryBody(EMMessage message) {
		String body = "";
		MsgCateg msgCategory = getMsgCategory();
		switch (msgCategory) {
		case PRIVATE:

			String ticker = CommonUtils.getMessageDigest(message, appContext);

			if (message.getType() == Type.TXT) {
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			}
			if (PresentUtils.isPresent(ticker)) {
				body = solveGift(message, ticker);
			} else {
				body = ticker;
			}
			L.v(TAG, "getCustomSummaryBody --PRIVATE:" + body);
			break;
		case GROUP:
			String groupMsg = CommonUtils.getMessageDigest(message, appContext);
			if (PresentUtils.isPresent(groupMsg)) {
				body = solveGift(message, groupMsg);
			} else {
				body = notificationInfoProvider.getDisplayedText(message);
			}
			L.v(TAG, "getCustomSummaryBody --GROUP:" + body);
			break;
		case MUTI:
			body = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);
			L.v(TAG, "getCustomSummaryBody --MUTI:" + body);
			break;
		default:
			break;
		}

		return body;
	}

	/**
	 * The rebuilt text has the form "nick : 送给 target giftName". The target is the you string in a
	 * single chat and the group owner's name in a group. If an attribute is missing, the raw
	 * ticker is returned.
	 */
	private String solveGift(EMMessage msg, String ticker) {
		String content;
		String from = "";
		String to = "";
		String number = "";
		String giftName = "";
		if (PresentUtils.isPresent(ticker)) {
			// The array must have at least 4 entries, because indexes 1 to 3 are read.
			String[] temp = PresentUtils.getPresentArray(ticker);

			String s = temp[1];

			number = temp[2];
			String name = temp[3];

			if (!TextUtils.isEmpty(number)) {
			}
			if (!TextUtils.isEmpty(name)) {
				giftName = name;
			}

			try {
				if (msg.getChatType() == ChatType.Chat) {
					from = msg.getStringAttribute("msgAttrNick");
					to = appContext.getString(R.string.you);
				} else if (msg.getChatType() == ChatType.GroupChat) {
					from = msg.getStringAttribute("msgAttrNick");
					to = msg.getStringAttribute("msgAttrGroupOwnerName");
				}

				content = from + " : 送给 " + to + " " + giftName;
			} catch (EaseMobException e) {
				e.printStackTrace();
				content = ticker;

			}
		} else {
			content = ticker;
		}
		return content;
	}

	/**
	 * Falls back to the app name when the nick attribute is missing, and always uses it for MUTI.
	 */
	private String getCustomCotentTitle(EMMessage message) {
		String title = "";
		MsgCateg msgCategory = getMsgCategory();
		switch (msgCategory) {
		case PRIVATE:
			try {
				title = message.getStringAttribute("msgAttrNick");
			} catch (EaseMobException e) {
				e.printStackTrace();
				L.v(TAG, "getCustomCotentTitle --PRIVATE--exception:" + e.toString());

				title = appContext.getString(R.string.app_name);
			}
			break;
		case GROUP:
			try {
				title = message.getStringAttribute("msgAttrGroupNick");
			} catch (EaseMobException e) {
				e.printStackTrace();
				L.v(TAG, "getCustomCotentTitle --GROUP--exception:" + e.toString());

				title = appContext.getString(R.string.app_name);
			}
			break;
		case MUTI:
			title = appContext.getString(R.string.app_name);
			L.v(TAG, "getCustomCotentTitle --MUTI:" + title);
			break;
		default:
			break;
		}
		return title;
	}

	/**
	 * Builds an intent for WelcomeActivity carrying a ChatEntity under "chat_entity", inside the
	 * "chat_parameter" bundle.
	 */
	private Intent getLaunchIntent(EMMessage message) {
		String uuid = "";
		String ownerName = "";
		String groupId = "";
		String groupOwner = "";
		String groupName = "";
		String personName = "";

		MsgCateg msgCategory = getMsgCategory();

		ChatEntity entity = new ChatEntity();
		Conversation conversation = new Conversation();
		Bundle bundle = new Bundle();
		Intent intent = new Intent();

		message.getUserName();

		String to = message.getTo();
		String from = message.getFrom();

		String icon = "";
		String role = "";
		String groupIcon = "";

		switch (msgCategory) {
		case PRIVATE:
			switch (message.direct) {
			case SEND:
				try {
					uuid = message.getStringAttribute("msgAttrOtherId");
					personName = message.getStringAttribute("msgAttrOtherNick");

					icon = message.getStringAttribute("msgAttrOtherIcon");
					role = message.getStringAttribute("msgAttrOtherRole");
				} catch (EaseMobException e) {
					e.printStackTrace();
					L.v(TAG, "getLaunchIntent --PRIVATE--exception:" + e.toString());
					entity.launchType = 103;
				}

				break;
			case RECEIVE:
				try {
					uuid = message.getStringAttribute("msgAttrID");
					personName = message.getStringAttribute("msgAttrNick");

					icon = message.getStringAttribute("msgAttrIcon");
					role = message.getStringAttribute("msgAttrRole");

				} catch (EaseMobException e) {
					e.printStackTrace();
					L.v(TAG, "getLaunchIntent --PRIVATE--exception:" + e.toString());
					entity.launchType = 103;
				}

				break;
			default:
				break;
			}

			entity.launchType = 102;
			// Falls back to the sender ID when no other-party ID attribute was read.
			conversation.username = !TextUtils.isEmpty(uuid) ? uuid : from;
			conversation.personName = personName;
			conversation.personIcon = icon;
			conversation.personRole = role;

			entity.conversation = conversation;
			break;
		case GROUP:
			try {
				groupId = message.getStringAttribute("msgAttrGroupID");
				groupName = message.getStringAttribute("msgAttrGroupNick");

				groupOwner = message.getStringAttribute("msgAttrGroupOwner");
				ownerName = message.getStringAttribute("msgAttrGroupOwnerName");
				groupIcon = message.getStringAttribute("msgAttrGroupIcon");
			} catch (EaseMobException e) {
				e.printStackTrace();
				L.v(TAG, "getLaunchIntent --GROUP--exception:" + e.toString());
				entity.launchType = 103;
			}

			entity.launchType = 101;

			// Falls back to the message target, which is the group ID for group chats, when the
			// group ID attribute is missing.
			conversation.username = !TextUtils.isEmpty(groupId) ? groupId : to;

			conversation.groupIcon = groupIcon;
			conversation.groupName = groupName;
			conversation.groupOwner = groupOwner;
			conversation.ownerName = ownerName;

			entity.conversation = conversation;
			break;
		case MUTI:
			entity.launchType = 103;
			L.v(TAG, "getLaunchIntent --MUTI");
			break;
		default:
			break;
		}

		// For MUTI the entity carries an empty Conversation.
		entity.conversation = conversation;
		bundle.putSerializable("chat_entity", entity);
		intent.putExtra("chat_parameter", bundle);
		intent.putExtra("is_chat_launch", true);
		intent.setClass(appContext, WelcomeActivity.class);
		
		return intent;
	}

	/**
	 * Sums all values; an empty map gives 0.
	 */
	private int getMsgCount(Map<String, Integer> msgCount) {

		int count = 0;
		Set<java.util.Map.Entry<String, Integer>> entrySet = msgCount.entrySet();
		for (java.util.Map.Entry<String, Integer> entry : entrySet) {
			count += entry.getValue();
		}

		L.v(TAG, "getMsgCount --count:" + count);

		return count;
	}

	/**
	 * PRIVATE when exactly one sender and no group messages are counted. GROUP when exactly one
	 * group is counted and every counted message belongs to it: two senders with 2 messages each
	 * in one group give group total 4 and sender total 4. Anything else, including empty counters
	 * after reset or when only foreground messages arrived, gives MUTI.
	 */
	private synchronized MsgCateg getMsgCategory() {
		MsgCateg type;

		Set<String> gSet = groupMsgCount.keySet();
		Set<String> pSet = personMsgCount.keySet();
		if (personMsgCount.entrySet().size() == 1 && gSet.size() == 0) {
			type = MsgCateg.PRIVATE;
		} else if (gSet.size() == 1 && getMsgCount(groupMsgCount) == getMsgCount(personMsgCount)) {

			type = MsgCateg.GROUP;
		} else {
			type = MsgCateg.MUTI;
		}

		L.v(TAG, "getMsgCategory --type:" + type.toString());

		return type;
	}

	public void                 playToneAndViberate(EMMessage message) {
		// 静默消息不提醒
		if (message != null && EMChatManager.getInstance().isSlientMessage(message)) {
			return;
		}

		// 判断是否开启了消息提示
		HXSDKModel model = HXSDKHelper.getInstance().getModel();
		if (!model.getSettingMsgNotification()) {
			return;
		}

		long now = System.currentTimeMillis();
		// 判断间隔时间
		if (now - lastNotifiyTime < 1000) {
			return;
		}

		try {
			// The time is stored before the silent-mode check, so a call made in silent mode still
			// starts a new 1000 ms window.
			lastNotifiyTime = System.currentTimeMillis();
			// 判断是否处于静音模式
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				EMLog.e(TAG, "in slient mode now");
				return;
			}
			// Waits 0 ms, vibrates 180 ms, pauses 80 ms, vibrates 120 ms; the -1 passed to vibrate
			// means the pattern plays once.
			long[] pattern = new long[] { 0, 180, 80, 120 };
			if (model.getSettingMsgVibrate()) {
				vibrator.vibrate(pattern, -1);
			}

			if (model.getSettingMsgSound()) {
				MediaPlayer mp = new MediaPlayer();
				mp.reset();
				mp.setDataSource(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				mp.prepare();
				mp.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 震动和系统声音
	 * 
	 * @param message
	 */
	public void                 viberateAndPlayTone(EMMessage message)
	{
		// 静默消息不提醒
		if (message != null && EMChatManager.getInstance().isSlientMessage(message)) {
			return;
		}

		// 判断是否开启了消息提示
		HXSDKModel model = HXSDKHelper.getInstance().getModel();
		if (!model.getSettingMsgNotification()) {
			return;
		}
		
		long now = System.currentTimeMillis();
		// 判断间隔时间
		if (now - lastNotifiyTime < 1000) {
			return;
		}
		
		
		try {
			lastNotifiyTime = System.currentTimeMillis();
			// 判断是否处于静音模式
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				EMLog.e(TAG, "in slient mode now");
				return;
			}
			long[] pattern = new long[] { 0, 180, 80, 120 };
			if (model.getSettingMsgVibrate()) {
				vibrator.vibrate(pattern, -1);
			}

			if (model.getSettingMsgSound()) {
				MediaPlayer mp = new MediaPlayer();
				mp.reset();
				mp.setDataSource(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				mp.prepare();
				mp.start();
				// The ringtone is created once and kept in the field; if none can be resolved, the
				// method returns after the MediaPlayer has started.
				if (ringtone == null) {
					Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					ringtone = RingtoneManager.getRingtone(appContext, notificationUri);
					if (ringtone == null) {
						EMLog.d(TAG, "cant find ringtone at:" + notificationUri.getPath());
						return;
					}
				}

				if (!ringtone.isPlaying()) {
					String vendor = Build.MANUFACTURER;

					ringtone.play();
					// on samsung devices, stop the ringtone after 3s if
					// it is still playing
					if (vendor != null && vendor.toLowerCase().contains("samsung")) {
						Thread ctlThread = new Thread() {
							public void run() {
								try {
									Thread.sleep(3000);
									if (ringtone.isPlaying()) {
										ringtone.stop();
									}
								} catch (Exception e) {
								}
							}
						};
						ctlThread.start();
					}
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
		notificationInfoProvider = provider;
	}
	
	public static interface HXNotificationInfoProvider {
	    
	    /**
	     * 设置通知栏标题
	     * @param message
	     * @return
	     */
	    String getTitle(EMMessage message);

	    /**
	     * 设置通知栏显示内容 
	     * @param message
	     * @return
	     */
	    String getDisplayedText(EMMessage message);
	    
	    /**
	     * 设置通知栏简要显示内容
	     *
	     * @param message
	     * @return
	     */
	    String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

	    
	    /**
	     * 设置大小图标，可以不设置，使用默认图标
	     * @param message
	     * @return
	     */
	    int getSmallIcon(EMMessage message);

	    /**
	     * 设置通知栏点击意图
	     * @param message
	     * @return
	     */
	    Intent getLaunchIntent(EMMessage message);
	}
}
