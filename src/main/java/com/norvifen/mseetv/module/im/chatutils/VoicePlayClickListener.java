/*
 * Plays a chat voice message when its bubble is tapped, and plays voice messages one after another
 * for auto-play. Playback state lives in static fields shared by every instance, so a tap on any
 * bubble can reach and stop whichever instance is playing through currentPlayListener. The hosting
 * chat activity's playMsgId records which message is playing. playVoice and autoPlayVoice set it,
 * the stop methods clear it, and each then refreshes the adapter so list rows can redraw. An
 * optional static AutoPlayListener is told when playback starts and ends, and its onClickEnd
 * result sets canPlayNext.
 */
package com.norvifen.mseetv.module.im.chatutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.norvifen.mseetv.R;
import com.norvifen.mseetv.module.im.adapter.ChatBarAdapter;
import com.norvifen.mseetv.module.im.adapter.MixChatListAdapter;
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.im.ui.PrivateChatActivity;
import com.norvifen.mseetv.utils.Utils;

import java.io.File;

import org.apache.http.util.TextUtils;

/**
 * 声音播放类
 */
public class VoicePlayClickListener implements View.OnClickListener {
	/**
	 * Static, so it reflects playback across all instances; onClick reads it to decide whether
	 * another instance must be stopped first.
	 */
	public static boolean isPlaying = false;
	/** 是否在自动播放 */
	public static boolean isAutoPlaying = false;
	/** 是否能播放下一语音 */
	public static boolean canPlayNext = false;
	/** 当前正在播放的监听 */
	public static VoicePlayClickListener currentPlayListener = null;
	/** 当前播放的msg */
	public static EMMessage currentMessage = null;

	/**
	 * Shared by all instances; stopAutoPlay sets it back to null, so it has to be set again before
	 * the next auto-play run.
	 */
	public static AutoPlayListener autoPlayListener = null;

	public static void setAutoPlayListener(AutoPlayListener mAutoPlayListener) {
		autoPlayListener = mAutoPlayListener;
	}

	EMMessage message;
	VoiceMessageBody voiceBody;
	ImageView voiceIconView;

	ImageView iv_read_status;// 播放后视图
	private BaseAdapter adapter;
	private String username;

	Context activity;

	private EMMessage.ChatType chatType;

	private AnimationDrawable voiceAnimation = null;
	MediaPlayer mediaPlayer = null;
	public String currentVoicePath = "";

	/**
	 * Leaves message and voiceBody null, so they must be assigned through autoPlayVoice before
	 * onClick or playVoice can use this instance.
	 */
	public VoicePlayClickListener(Context context, BaseAdapter adapter) {
		this.activity = context;
		this.adapter = adapter;
	}

	/**
	 * The body is cast to VoiceMessageBody, so the message must carry a voice body or construction
	 * throws.
	 */
	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter, Context context) {
		this.message = message;
		voiceBody = (VoiceMessageBody) message.getBody();
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		voiceIconView = v;
		this.activity = context;
		chatType = message.getChatType();
	}
	/**
	 * Same as the constructor above, but also stores username.
	 */
	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter, Context context,String username) {
		this.message = message;
		voiceBody = (VoiceMessageBody) message.getBody();
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		voiceIconView = v;
		this.activity = context;
		this.username=username;
		chatType = message.getChatType();
	}

	/**
	 * Resets the speaker icon to its still frame by message direction, releases the player and
	 * clears playMsgId, then refreshes rows. Unlike stopAutoPlay, it leaves canPlayNext and
	 * autoPlayListener untouched.
	 */
	public void stopPlayVoice() {
		if (voiceAnimation != null && voiceIconView != null) {
			voiceAnimation.stop();
			if (message.direct == EMMessage.Direct.RECEIVE)
				voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			else
				voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		if(activity instanceof GroupChatActivity){
			((GroupChatActivity) activity).playMsgId = null;
		}else if(activity instanceof PrivateChatActivity){
			((PrivateChatActivity) activity).playMsgId = null;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns quietly when the path is empty or the file is absent, before any shared state
	 * changes. The player is prepared synchronously, so a failing prepare jumps to the catch
	 * before isPlaying or the animation is set.
	 */
	public void playVoice(String filePath) {

		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
			return;
		}
		if(activity instanceof GroupChatActivity){
			((GroupChatActivity) activity).playMsgId = message.getMsgId();
		}else if(activity instanceof PrivateChatActivity){
			((PrivateChatActivity) activity).playMsgId = message.getMsgId();
		}

		// Taken from the body's local URL rather than filePath; onClick always passes that same
		// URL.
		currentVoicePath = voiceBody.getLocalUrl();
		mediaPlayer = new MediaPlayer();

		// The listener hears of the tap before preparation, so it is told even if preparing then
		// fails.
		if (autoPlayListener != null)
			autoPlayListener.onClick(message);

		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					currentVoicePath="";
					// mediaPlayer is already null here, so stopPlayVoice only stops the animation,
					// clears playMsgId and refreshes the adapter.
					stopPlayVoice(); // stop animation

					// When a manually started voice finishes, the listener's return value decides
					// whether the next voice may play automatically.
					if (autoPlayListener != null)
						canPlayNext = autoPlayListener.onClickEnd(message);

				}

			});
			// 如果是自动播放，这时就不能自动播放下一条
			canPlayNext = false;
			// isAutoPlaying is false to mark this as manual playback, as opposed to autoPlayVoice.
			isPlaying = true;
			isAutoPlaying = false;
			currentPlayListener = this;
			currentMessage = message;
			mediaPlayer.start();
			showAnimation();

			// The flag is set before the read receipt is sent and restored if sending throws, so a
			// later play can try again. Group chats get the flag but no receipt.
			try {
				if (!message.isAcked) {
					message.isAcked = true;
					// 非群聊才发送已读回执
					if (chatType != EMMessage.ChatType.GroupChat) {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					}
				}
			} catch (Exception e) {
				message.isAcked = false;
			}
			// Marks the message listened only while the unread dot is showing; autoPlayVoice marks
			// it without that check.
			if (!message.isListened() && iv_read_status != null && iv_read_status.getVisibility() == View.VISIBLE) {
				// 隐藏自己未播放这条语音消息的标志
				iv_read_status.setVisibility(View.GONE);
				EMChatManager.getInstance().setMessageListened(message);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * 停止自动播放
	 */
	public void stopAutoPlay() {
		// Unlike stopPlayVoice, this also drops the shared listener and canPlayNext, which ends
		// the auto-play chain, and it leaves the icon animation alone. currentVoicePath becomes
		// null here, whereas completion sets it to "".
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		canPlayNext = false;
		autoPlayListener = null;
		isPlaying = false;
		isAutoPlaying = false;
		currentVoicePath = null;
		if(activity instanceof GroupChatActivity){
			((GroupChatActivity) activity).playMsgId = null;
		}else if(activity instanceof PrivateChatActivity){
			((PrivateChatActivity) activity).playMsgId = null;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 小喇叭开始播放动画
	 */
	private void showAnimation() {
		// 显示小喇叭动画
		if (chatType == EMMessage.ChatType.GroupChat || chatType == EMMessage.ChatType.ChatRoom) {
			// Group chat and chat room messages use the incoming animation whatever their
			// direction.
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		} else {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				voiceIconView.setImageResource(R.anim.voice_from_icon);
			} else {
				voiceIconView.setImageResource(R.anim.voice_to_icon);
			}
		}
		// The resource set above must inflate to an AnimationDrawable, or this cast fails.
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	@Override
	public void onClick(View v) {

		// Stays null when the host is neither chat activity; a tap while playing then always stops
		// the current voice and plays this one.
		String playMsgId = null;
		if (activity instanceof GroupChatActivity) {
			playMsgId = ((GroupChatActivity) activity).playMsgId;
		} else if (activity instanceof PrivateChatActivity) {
			playMsgId = ((PrivateChatActivity) activity).playMsgId;
		}

		if (isPlaying) {
			// Tapping the bubble that is playing stops it, and onClickEnd's result is ignored
			// here. Tapping another bubble stops the current voice and falls through to play this
			// one.
			if (playMsgId != null && playMsgId.equals(message.getMsgId())) {
				currentPlayListener.stopPlayVoice();
				if (autoPlayListener != null)
					autoPlayListener.onClickEnd(message);
				return;
			} else {
				currentPlayListener.stopPlayVoice();
			}

		}

		// Sent messages play straight from the local file; received ones depend on their download
		// status.
		if (message.direct == EMMessage.Direct.SEND) {
			// 本地音频
			playVoice(voiceBody.getLocalUrl());
		} else {
			// 接收的消息
			if (message.status == EMMessage.Status.SUCCESS) {
				File file = new File(voiceBody.getLocalUrl());
				if (file.exists() && file.isFile())
					playVoice(voiceBody.getLocalUrl());
				else
					Utils.ToastS("语音文件不存在");
			} else if (message.status == EMMessage.Status.INPROGRESS) {
				Utils.ToastS("正在下载语音，稍后点击");
			} else if (message.status == EMMessage.Status.FAIL) {
				Utils.ToastS("正在下载语音，稍后点击");
				// A failed download is fetched again on a background thread, and the list is
				// refreshed on the UI thread when the task ends.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						EMChatManager.getInstance().asyncFetchMessage(message);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						adapter.notifyDataSetChanged();
					}
				}.execute();

			}

		}
	}

	/**
	 * onClick and onClickEnd are called from the manual-play path; onFinish, onFailed and
	 * inProgress are called from autoPlayVoice.
	 */
	public interface AutoPlayListener {
		/** 点击语音 */
		public void onClick(EMMessage message);

		/** 播放结束 */
		public void onFinish();

		/** 手动点击当前播放语音结束的时候调用，如果需要自动播放，返回true */
		public boolean onClickEnd(EMMessage message);
		
		/** 语音下载失败 */
		public void onFailed();
		
		/** 语音正在下载 */
		public void inProgress();
	}

	/**
	 * 自动播放下一条消息
	 * 
	 * @param msg
	 *            立即播放的语音msg，根据消息状态判断语音文件是否存在
	 */
	public void autoPlayVoice(EMMessage msg) {
		// Replaces this instance's message with msg, so one instance can be reused for each
		// message in the chain. An in-progress download or a missing file is reported to the
		// listener and nothing plays; other statuses, such as FAIL, fall through and try to play.
		message = msg;
		voiceBody = (VoiceMessageBody) message.getBody();
		if (msg != null && msg.status == EMMessage.Status.INPROGRESS) {
			if (autoPlayListener != null) {
				autoPlayListener.inProgress();
			}
			return;
		} else if (msg != null && msg.status == EMMessage.Status.SUCCESS) {
			// 状态为成功的消息需要判断语音文件是否存在
			File file = new File(voiceBody.getLocalUrl());
			if (!file.exists() || !file.isFile()) {
				if (autoPlayListener != null) {
					autoPlayListener.onFailed();
				}
				return;
			}
		}

		if(activity instanceof GroupChatActivity){
			((GroupChatActivity) activity).playMsgId = message.getMsgId();
		}else if(activity instanceof PrivateChatActivity){
			((PrivateChatActivity) activity).playMsgId = message.getMsgId();
		}

		// For statuses other than SUCCESS the path is not checked. A failing setDataSource or
		// prepare lands in the catch and nothing plays, but the seek refresh below still runs.
		currentVoicePath = voiceBody.getLocalUrl();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(currentVoicePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					currentVoicePath = "";
					// State is reset here instead of through stopPlayVoice, so canPlayNext stays
					// as it was. The refresh goes through runOnUiThread, which needs activity to
					// be an Activity, and onFinish lets the listener start the next message.
					isPlaying = false;
					((Activity) activity).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});

					if (autoPlayListener != null)
						autoPlayListener.onFinish();
				}
			});
			isPlaying = true;
			// Marks this as auto-play; unlike playVoice, showAnimation is not called here.
			isAutoPlaying = true;
			currentPlayListener = this;
			currentMessage = message;
			mediaPlayer.start();

			try {
				if (!message.isAcked) {
					message.isAcked = true;
					// 非群聊才发送已读回执
					if (chatType != EMMessage.ChatType.GroupChat) {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					}
				}
			} catch (Exception e) {
				message.isAcked = false;
			}
			if (!message.isListened()) {

				EMChatManager.getInstance().setMessageListened(message);
			}

		} catch (Exception e) {

		}

		// show anim of seeked voice
		((Activity) activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs whether or not playback started. It passes the message id to the adapter
				// only when the adapter is one of these two types; any other adapter is left
				// alone.
				if(adapter instanceof MixChatListAdapter){
					((MixChatListAdapter) adapter).refreshAnchorSeekToVoice(message.getMsgId());
				}else if(adapter instanceof ChatBarAdapter){
					((ChatBarAdapter) adapter).refreshSeekVoiceTo(message.getMsgId());
				}
			}
		});

	}

}
