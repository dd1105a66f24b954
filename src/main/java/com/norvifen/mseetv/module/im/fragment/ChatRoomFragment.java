/*
 * Fragment showing a group chat's message list with an input bar for text, voice, presents and
 * attachments. It sends nothing itself: each action becomes a Message posted to the host
 * GroupChatActivity's chat handler, and the host drives the list back through the refresh methods
 * and the local handler. Owner and member see different buttons, decided once when the view is
 * built. Voice recording runs from a press to a release on the speak button, and the host can read
 * its state through isRecording.
 */
package com.norvifen.mseetv.module.im.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.util.VoiceRecorder;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.im.adapter.ChatroomListAdapter;
import com.norvifen.mseetv.module.im.chatutils.VoicePlayClickListener;
import com.norvifen.mseetv.module.im.chatutils.utils.CommonUtils;
import com.norvifen.mseetv.module.im.entity.VoiceEntity;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.view.EmotionManager;
import com.norvifen.mseetv.view.PasteEditText;

/**
 * The chat tab of a group chat: the members' text messages (ChatroomListAdapter) and the input
 * bar. What is typed or recorded goes to the host's chat handler (100009 text, 100010 voice,
 * 100015 presents), which sends it.
 */
public class ChatRoomFragment extends Fragment implements View.OnClickListener {

	private String groupId;
	private GroupChatActivity host;
	private ListView listView;
	private ChatroomListAdapter adapter;
	private PasteEditText editText;
	private View voiceBtn, keyboardBtn, presentBtn, moreBtn, sendBtn, pressToSpeak, more;
	private View recordingContainer;
	private TextView pressText, recordingHint;
	private VoiceRecorder voiceRecorder;
	/**
	 * True from press until release or cancel; read through isRecording.
	 */
	private boolean recording;

	public static ChatRoomFragment newInstance(String groupId) {
		ChatRoomFragment f = new ChatRoomFragment();
		// The group id travels in the arguments, so it is still there when the system re-creates
		// the fragment.
		Bundle args = new Bundle();
		args.putString("groupId", groupId);
		f.setArguments(args);
		return f;
	}

	/** 100017 select the last row, 100018 seek to arg1, 100023 reply to the nick in obj. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100017:
				// Guards the empty list, where the last row would be -1.
				if (adapter.getCount() > 0) {
					listView.setSelection(adapter.getCount() - 1);
				}
				break;
			case 100018:
				listView.setSelection(msg.arg1);
				break;
			case 100023:
				// obj must be a String name.
				setAtText((String) msg.obj);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires arguments from newInstance and a GroupChatActivity host; anything else throws
		// here.
		groupId = getArguments().getString("groupId");
		host = (GroupChatActivity) getActivity();
		View root = inflater.inflate(R.layout.chat_room_fragment, container, false);
		listView = (ListView) root.findViewById(R.id.chatroom_listview);
		editText = (PasteEditText) root.findViewById(R.id.et_sendmessage);
		voiceBtn = root.findViewById(R.id.btn_set_mode_voice);
		keyboardBtn = root.findViewById(R.id.btn_set_mode_keyboard);
		presentBtn = root.findViewById(R.id.btn_set_mode_present);
		moreBtn = root.findViewById(R.id.btn_more);
		sendBtn = root.findViewById(R.id.btn_send);
		pressToSpeak = root.findViewById(R.id.btn_press_to_speak);
		pressText = (TextView) root.findViewById(R.id.btn_press_to_speak_text);
		more = root.findViewById(R.id.more);
		recordingContainer = root.findViewById(R.id.recording_container);
		recordingHint = (TextView) root.findViewById(R.id.recording_hint);

		voiceBtn.setOnClickListener(this);
		keyboardBtn.setOnClickListener(this);
		presentBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		// The host's onClick handles these three.
		root.findViewById(R.id.btn_picture).setOnClickListener(host);
		root.findViewById(R.id.btn_take_picture).setOnClickListener(host);
		root.findViewById(R.id.btn_video).setOnClickListener(host);

		// Only the owner records voice and sends pictures; the others give presents.
		boolean isOwner = host.isSelfGroupOwner();
		voiceBtn.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		moreBtn.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		presentBtn.setVisibility(isOwner ? View.GONE : View.VISIBLE);

		EmotionManager eManager = new EmotionManager(host);
		eManager.initEmotion(editText, (ViewPager) root.findViewById(R.id.vPager),
				(LinearLayout) root.findViewById(R.id.emoj_page_dots));
		eManager.setLengthAndAtFilter();
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A typed '@' offers the group owner.
				if (count == 1 && s.charAt(start) == '@') {
					// The popup is offset by the width of the text up to and including the '@', so
					// typing "ab@" measures "ab@". count 1 means a single inserted character, so
					// pasting a longer text that contains '@' does not trigger it.
					host.showAtPop((int) editText.getPaint().measureText(s, 0, start + 1));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		voiceRecorder = new VoiceRecorder(new Handler());
		pressToSpeak.setOnTouchListener(new PressToSpeakListen());

		// Built here, so the refresh methods below do nothing until the view exists.
		adapter = new ChatroomListAdapter(host, groupId, ChatType.GroupChat, handler);
		listView.setAdapter(adapter);
		adapter.refreshSelectLast();
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Trimmed first, so whitespace-only input is rejected with a toast and the text stays.
			String content = editText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Utils.ToastS(R.string.msg_cannt_null);
				return;
			}
			postToHost(100009, content);
			// The input is cleared only after the message is posted.
			editText.setText("");
			hideEmoj();
			break;
		case R.id.btn_set_mode_voice:
			hideEmoj();
			// Voice mode swaps the edit text and voice button for the press-to-speak bar and the
			// keyboard button; keyboard mode swaps them back.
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
		case R.id.btn_set_mode_present:
			hideEmoj();
			postToHost(100015, null);
			break;
		case R.id.btn_more:
			Utils.closeKeyboard(editText);
			more.setVisibility(more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	private void postToHost(int what, Object obj) {
		Handler chatHandler = host.getChatHandler();
		// obtainMessage sets only what and obj, so arg1 stays 0; the host handles the message
		// later on its handler's thread.
		chatHandler.sendMessage(chatHandler.obtainMessage(what, obj));
	}

	public EMMessage getItem(int position) {
		return adapter.getItem(position);
	}

	/** Puts a reply prefix before the input; a bare name becomes "回复@name:". */
	public void setAtText(String name) {
		// For example, name "Ann" with "hi@" typed gives "回复@Ann:hi". A name already starting with
		// "回复" is used as is, and only one trailing '@' is dropped.
		String at = name.startsWith("回复") ? name : "回复@" + name + ":";
		String typed = editText.getText().toString();
		if (typed.endsWith("@")) {
			typed = typed.substring(0, typed.length() - 1);
		}
		editText.setText(at + typed);
		// Moves the cursor to the end so typing continues after the prefix.
		editText.setSelection(editText.getText().length());
	}

	public void atGroupOwner(String ownerName) {
		setAtText(ownerName);
	}

	public boolean isRecording() {
		return recording;
	}

	/** Stops recording and hands a long enough voice to the host (100010). */
	public void stopRecordAndSendVoiceMsg() {
		recording = false;
		recordingContainer.setVisibility(View.INVISIBLE);
		pressText.setText(R.string.press_to_speak);
		// stopRecoding returns the length; only a positive value is sent, as text, together with
		// the recorded file's path and a name derived from the group id.
		int length = voiceRecorder.stopRecoding();
		if (length > 0) {
			VoiceEntity ve = new VoiceEntity();
			ve.filePath = voiceRecorder.getVoiceFilePath();
			ve.fileName = voiceRecorder.getVoiceFileName(groupId);
			ve.length = Integer.toString(length);
			postToHost(100010, ve);
		} else if (length == -1011) {
			Utils.ToastS(R.string.recording_without_permission);
		} else {
			Utils.ToastS(R.string.the_recording_time_is_too_short);
		}
	}

	public void hideEmoj() {
		// Before onCreateView the views are null, so this does nothing.
		if (editText != null) {
			Utils.closeKeyboard(editText);
			more.setVisibility(View.GONE);
		}
	}

	public void refresh() {
		// Does nothing until onCreateView has built the adapter.
		if (adapter != null) {
			adapter.refresh();
		}
	}

	public void refreshSeekTo(int position) {
		if (adapter != null) {
			adapter.refreshSeekTo(position);
		}
	}

	public void refreshSelectLast() {
		if (adapter != null) {
			adapter.refreshSelectLast();
		}
	}

	/** Hold to record; release to send, or slide up and release to cancel. */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false here declines the gesture, so no move or up events follow.
				if (!CommonUtils.isExitsSdcard()) {
					Utils.ToastS(R.string.send_voice_need_sdcard_support);
					return false;
				}
				// Any voice message being played is stopped before recording starts.
				if (VoicePlayClickListener.isPlaying) {
					VoicePlayClickListener.currentPlayListener.stopPlayVoice();
				}
				pressText.setText(R.string.release_to_send);
				recordingHint.setText(R.string.move_up_to_cancel);
				recordingContainer.setVisibility(View.VISIBLE);
				voiceRecorder.startRecording(null, groupId, host.getApplicationContext());
				recording = true;
				return true;
			case MotionEvent.ACTION_MOVE:
				// A negative y means the finger is above the button's top edge.
				recordingHint.setText(event.getY() < 0 ? R.string.release_to_cancel : R.string.move_up_to_cancel);
				return true;
			case MotionEvent.ACTION_UP:
				// Released above the button: the recording is discarded rather than sent.
				if (event.getY() < 0) {
					recording = false;
					voiceRecorder.discardRecording();
					recordingContainer.setVisibility(View.INVISIBLE);
					pressText.setText(R.string.press_to_speak);
				} else {
					stopRecordAndSendVoiceMsg();
				}
				return true;
			default:
				// Any other action, such as a cancel, discards the recording.
				recording = false;
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
				return false;
			}
		}
	}
}
