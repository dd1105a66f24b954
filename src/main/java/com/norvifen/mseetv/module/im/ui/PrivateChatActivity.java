/*
 * Runs a one-to-one chat screen over the IM SDK conversation for toChatUsername. Its list adapter
 * does the actual sending when it draws new rows. Outgoing text, voice and picture messages are
 * built by createMessage and go through send. A beauty's messages go straight into the
 * conversation; a fan's wait for a paid request, whose answer arrives in getDataForView or
 * getDataError. pendingMessage and queuedMessages keep at most one payment request in flight. The
 * event listener and the chat-screen registration are added in onResume and removed in onStop.
 */
package com.norvifen.mseetv.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.module.im.adapter.MixChatListAdapter;
import com.norvifen.mseetv.module.im.api.HXApi;
import com.norvifen.mseetv.module.im.applib.controller.HXSDKHelper;
import com.norvifen.mseetv.module.im.chatutils.DemoHXSDKHelper;
import com.norvifen.mseetv.module.im.chatutils.VoicePlayClickListener;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.im.utils.IMConstant;
import com.norvifen.mseetv.module.publish.picture.entity.PhotoItem;
import com.norvifen.mseetv.module.publish.picture.ui.PhotoChooseActivity;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.Utils;

import java.io.File;
import java.util.LinkedList;

/**
 * One-to-one chat, opened by HXUtils.startPrivateChatActivity. Text, voice and pictures go out
 * through the IM SDK; a fan pays for each message first (/ms/wallet/mseegold, buy_type 2), a
 * beauty sends free.
 */
public class PrivateChatActivity extends BaseActivity implements EMEventListener {

	public String playMsgId;

	private String toChatUsername;
	private String anchorIcon;
	private String anchorName;
	private String anchorRole;
	private EMConversation conversation;
	private MixChatListAdapter adapter;
	private ListView listView;
	private TextView tipText;
	private EditText editText;
	private View voiceBtn, keyboardBtn, pressToSpeak;
	private TextView pressText;
	private VoiceRecorder voiceRecorder;
	private HXApi hxApi;
	/** The message waiting for its payment (4005). */
	private EMMessage pendingMessage;
	/** Messages waiting behind pendingMessage, sent one after another. */
	private final LinkedList<EMMessage> queuedMessages = new LinkedList<EMMessage>();

	@Override
	protected void onCreate(Bundle arg0) {
		// The extras are read before super.onCreate. listView is assigned only in initView, so
		// initView must have run by the time setAdapter is called below.
		setContentView(R.layout.private_chat_activity);
		Intent intent = getIntent();
		toChatUsername = intent.getStringExtra(IMConstant.AnchorUuid_EXTRA);
		anchorIcon = intent.getStringExtra(IMConstant.AnchorIcon_EXTRA);
		anchorName = intent.getStringExtra(IMConstant.AnchorName_EXTRA);
		anchorRole = intent.getStringExtra(IMConstant.AnchorRole_EXTRA);
		super.onCreate(arg0);
		setTitleName(StringUtils.getRealString(anchorName));
		hxApi = new HXApi(mGetDataHandler);
		voiceRecorder = new VoiceRecorder(new Handler());
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the chat marks every message with this user as read.
		conversation.markAllMessagesAsRead();
		// The handler passed here receives the tip and resend messages handled below.
		adapter = new MixChatListAdapter(this, imageLoader, toChatUsername, anchorIcon, handler);
		listView.setAdapter(adapter);
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.private_listview);
		tipText = (TextView) findViewById(R.id.private_tip_text);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		voiceBtn = findViewById(R.id.btn_set_mode_voice);
		keyboardBtn = findViewById(R.id.btn_set_mode_keyboard);
		pressToSpeak = findViewById(R.id.btn_press_to_speak);
		pressText = (TextView) findViewById(R.id.btn_press_to_speak_text);
		voiceBtn.setOnClickListener(this);
		keyboardBtn.setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		pressToSpeak.setOnTouchListener(new PressToSpeakListen());
	}

	public ListView getPrivateListView() {
		return listView;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MixChatListAdapter.SHOW_TIP_TEXT:
				tipText.setVisibility(View.VISIBLE);
				break;
			case MixChatListAdapter.HIDE_TIP_TEXT:
				tipText.setVisibility(View.GONE);
				break;
			// The adapter passes the row position as an Integer in msg.obj. The dialog echoes it
			// back under request code 5, which onActivityResult handles.
			case MixChatListAdapter.HANDLER_MESSAGE_RESEND:
				Intent intent = new Intent(PrivateChatActivity.this, AlertDialog.class);
				intent.putExtra("msg", getString(R.string.sure_resend));
				intent.putExtra("title", getString(R.string.resend));
				intent.putExtra("cancel", true);
				intent.putExtra("position", (Integer) msg.obj);
				startActivityForResult(intent, 5);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String content = editText.getText().toString().trim();
			// Empty or whitespace-only text shows a toast and returns early, so super.onClick is
			// skipped for that tap. The box is cleared right after send, even while a fan's
			// message still waits for payment.
			if (TextUtils.isEmpty(content)) {
				Utils.ToastS(R.string.msg_cannt_null);
				return;
			}
			EMMessage message = createMessage(Type.TXT);
			message.addBody(new TextMessageBody(content));
			send(message);
			editText.setText("");
			break;
		case R.id.btn_set_mode_voice:
			Utils.closeKeyboard(editText);
			editText.setVisibility(View.GONE);
			voiceBtn.setVisibility(View.GONE);
			keyboardBtn.setVisibility(View.VISIBLE);
			pressToSpeak.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_set_mode_keyboard:
			editText.setVisibility(View.VISIBLE);
			voiceBtn.setVisibility(View.VISIBLE);
			keyboardBtn.setVisibility(View.GONE);
			pressToSpeak.setVisibility(View.GONE);
			break;
		case R.id.btn_picture:
			Intent intent = new Intent(this, PhotoChooseActivity.class);
			intent.putExtra("picType", 1);
			// For request 26, the chosen pictures are read back from PhotoChooseActivity's static
			// selection.
			startActivityForResult(intent, 26);
			break;
		}
		super.onClick(v);
	}

	/** A message to the other user, carrying my details and theirs (msgAttr* / msgAttrOther*). */
	private EMMessage createMessage(Type type) {
		EMMessage message = EMMessage.createSendMessage(type);
		message.setChatType(ChatType.Chat);
		message.setReceipt(toChatUsername);
		HXUtils.putSender(this, message);
		// The receiver's details are stored on every message. anchorRole is null when the chat was
		// opened through the four-argument start method.
		message.setAttribute(IMConstant.MSG_ATTRIBUTE_OTHER_ID, StringUtils.getRealString(toChatUsername));
		message.setAttribute(IMConstant.MSG_ATTRIBUTE_OTHER_NICK, StringUtils.getRealString(anchorName));
		message.setAttribute(IMConstant.MSG_ATTRIBUTE_OTHER_ICON, StringUtils.getRealString(anchorIcon));
		message.setAttribute(IMConstant.MSG_ATTRIBUTE_OTHER_ROLE, StringUtils.getRealString(anchorRole));
		return message;
	}

	/** A beauty sends at once; a fan pays first and the message goes out on success. */
	private void send(EMMessage message) {
		// Example: a fan taps send on A, B and C quickly. A becomes pending with one request out,
		// and B and C are queued in that order.
		if (Utils.isSelfBeautyRole()) {
			addToList(message);
			return;
		}
		if (pendingMessage != null) {
			queuedMessages.add(message);
			return;
		}
		pendingMessage = message;
		showProgressDialog();
		hxApi.sendPrivateMsg("0", "2", toChatUsername);
	}

	/** The adapter sends a CREATE-status row when it draws it. */
	private void addToList(EMMessage message) {
		// Adding the message to the conversation is enough. The row is drawn with CREATE status,
		// and the adapter sends it from there.
		conversation.addMessage(message);
		adapter.refreshPrivateListSelectLast();
	}

	@Override
	public void getDataForView(Message msg) {
		dismissProgressDialog();
		// Any reply closes the progress dialog. On a payment success, the pending message is
		// listed and the next queued one starts its own request: A is listed, B becomes pending
		// and C stays queued.
		if (msg.arg1 == HttpArgs.SEND_PRIVATE_MSG && pendingMessage != null) {
			addToList(pendingMessage);
			pendingMessage = null;
			if (!queuedMessages.isEmpty()) {
				send(queuedMessages.poll());
			}
		}
		super.getDataForView(msg);
	}

	@Override
	public void getDataError(Message msg) {
		super.getDataError(msg);
		dismissProgressDialog();
		if (msg.arg1 == HttpArgs.SEND_PRIVATE_MSG) {
			// A failed payment drops the pending message without listing it. The queue still moves
			// on, so one failure does not hold back the later messages.
			pendingMessage = null;
			Utils.ToastS(getHttpReturnMsg(msg.obj, getString(R.string.msg_send_failed)));
			if (!queuedMessages.isEmpty()) {
				send(queuedMessages.poll());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only confirmed results are handled, so cancelling the dialog or the picker does nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 5 && data != null) {
			int position = data.getIntExtra("position", -1);
			EMMessage message = (EMMessage) adapter.getItem(position);
			// Resetting the status to CREATE makes the adapter send the row again when it redraws.
			// This path does not go through send.
			message.status = EMMessage.Status.CREATE;
			adapter.refreshSeekTo(position);
		} else if (requestCode == 26) {
			// Each picture becomes its own message. For a fan, the first goes to payment and the
			// rest queue behind it.
			for (PhotoItem item : PhotoChooseActivity.photoItemsSelected) {
				EMMessage message = createMessage(Type.IMAGE);
				message.addBody(new ImageMessageBody(new File(item.getPath())));
				send(message);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is redrawn from the conversation on every resume.
		adapter.refreshPrivateListSelectLast();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		// While a chat screen is listed, the app-wide listener leaves messages to it (as GroupChatActivity does).
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops any voice clip still playing from its list.
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering and popping here pair with the registering and pushing in onResume.
		EMChatManager.getInstance().unregisterEventListener(this);
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
	}

	/** Messages of this chat refresh the list; others raise a notification. */
	@Override
	public void onEvent(EMNotifierEvent event) {
		final EMMessage message = (EMMessage) event.getData();
		// The other party is the recipient of an outgoing message and the sender of an incoming
		// one. Only that party in a single chat counts as this conversation.
		String username = message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
		if (message.getChatType() == ChatType.Chat && toChatUsername.equals(username)) {
			// This is posted to the main thread because the adapter and views may only be touched
			// there, whatever thread delivers the event.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					conversation.markAllMessagesAsRead();
					adapter.refreshPrivateListSelectLast();
				}
			});
		} else if (message.direct == EMMessage.Direct.RECEIVE) {
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
		}
	}

	/** Hold to record; release to send, or slide up and release to cancel. */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new recording first stops any voice playback.
				if (VoicePlayClickListener.isPlaying) {
					VoicePlayClickListener.currentPlayListener.stopPlayVoice();
				}
				pressText.setText(R.string.release_to_send);
				voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
				return true;
			case MotionEvent.ACTION_UP:
				pressText.setText(R.string.press_to_speak);
				// Y is relative to the button, so a negative value means the finger was released
				// above its top edge, and the recording is thrown away.
				if (event.getY() < 0) {
					voiceRecorder.discardRecording();
					return true;
				}
				// A length of zero or less counts as too short, and nothing is sent.
				int length = voiceRecorder.stopRecoding();
				if (length > 0) {
					EMMessage message = createMessage(Type.VOICE);
					message.addBody(new VoiceMessageBody(new File(voiceRecorder.getVoiceFilePath()), length));
					send(message);
				} else {
					Utils.ToastS(R.string.the_recording_time_is_too_short);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Consuming moves keeps the gesture on this button until it ends.
				return true;
			default:
				// Any other action, such as a cancel, discards the recording and resets the label.
				// Returning false leaves the event unconsumed.
				voiceRecorder.discardRecording();
				pressText.setText(R.string.press_to_speak);
				return false;
			}
		}
	}
}
