/*
 * Handles taps on chat voice bubbles and also plays voice messages one after another
 * automatically. Playback state is kept in static fields (isPlaying, currentPlayListener,
 * currentMessage, canPlayNext, autoPlayListener), so a tap on any bubble can stop whichever
 * instance is playing. The hosting context must be a GroupChatActivity or, failing that, is cast
 * to PrivateChatActivity. Its playMsgId is set when playback starts and cleared on stop, and each
 * change ends with an adapter refresh. onClick picks between toggling off, playing a local file,
 * and reporting or retrying a download. playVoice and autoPlayVoice each create a MediaPlayer,
 * mark the message read and listened, and report progress through AutoPlayListener.
 */
package com.norvifen.mseetv.module.im.adapter;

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
import com.norvifen.mseetv.module.im.ui.GroupChatActivity;
import com.norvifen.mseetv.module.im.ui.PrivateChatActivity;
import com.norvifen.mseetv.utils.Utils;

import java.io.File;

import org.apache.http.util.TextUtils;

public class VoicePlayClickListener implements View.OnClickListener {
	
	EMMessage message;
	VoiceMessageBody voiceBody;
	ImageView voiceIconView;

	private AnimationDrawable voiceAnimation = null;
	MediaPlayer mediaPlayer = null;
	ImageView iv_read_status;
	Context activity;
	private  BaseAdapter adapter;
	private EMMessage.ChatType chatType;
	private String username;
	public static boolean isPlaying = false;
    //是否自动播放语音
	public static boolean isAutoPlaying = false;
	// 当前正在播放动画的view对象
	//主要用于切换界面后停止动画
	public static VoicePlayClickListener currentPlayListener = null;
	//当前播放动画的msg对象
	public static EMMessage currentMessage = null;
	//是否仍有语音消息需要播放，主要用于语音消息自动播放，识别是否还需要继续播放下一条
	public static boolean canPlayNext = false;
	
	/**
	 * Local path of the file this instance is playing; cleared to "" on completion and to null by
	 * stopAutoPlay.
	 */
	public String currentVoicePath = "";
	
	public static AutoPlayListener autoPlayListener = null;
	
	/**
	 * onClick fires when a tapped message starts, onFinish when an auto-played message completes,
	 * inProgress when it is still downloading, and onFailed when its downloaded file is missing.
	 */
	public interface AutoPlayListener{
		void onClick(EMMessage msg);
		void onFinish();
		void inProgress();
        void onFailed();

        /**
         * 播放结束，返回值表示是否还能播放下一条
         */
        boolean onClickEnd(EMMessage msg);

    }
	
	/**
	 * Leaves message, voiceBody and chatType unset; autoPlayVoice fills in message and voiceBody
	 * before playing.
	 */
	public VoicePlayClickListener(Context context,BaseAdapter adapter){
		activity = context;
		this.adapter = adapter;
	}

	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter,
			Context context) {
		this.message = message;
		voiceBody = (VoiceMessageBody) message.getBody();
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		voiceIconView = v;
		this.activity = context;
		chatType = message.getChatType();
	}
	
	public VoicePlayClickListener(EMMessage message, ImageView v, ImageView iv_read_status, BaseAdapter adapter,
	        Context context, String username) {
        this.message = message;
        voiceBody = (VoiceMessageBody) message.getBody();
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        voiceIconView = v;
        this.activity = context;
        this.username = username;
        chatType = message.getChatType();
    }

	/**
	 * Stops the animation and resets the icon to the still image for the message's direction. It
	 * then releases the player, clears playMsgId and refreshes the list so other bubbles redraw.
	 */
	public void stopPlayVoice() {
		// stop animation
		if(voiceAnimation != null && voiceIconView != null) {
			voiceAnimation.stop();
            if (message.direct == EMMessage.Direct.RECEIVE) {
                voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
            } else {
                voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
            }
		}
		// stop play voice
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
        isPlaying = false;
		if (activity instanceof GroupChatActivity) {
			((GroupChatActivity) activity).playMsgId = null;
		}else {
			((PrivateChatActivity) activity).playMsgId = null;
		}

		adapter.notifyDataSetChanged();

	}

	public void playVoice(String filePath) {
		// An empty path or a missing file returns before any state changes, so no callback fires.
		if (TextUtils.isEmpty(filePath) || !(new File(filePath).exists())) {
			return;
		}
		if (activity instanceof GroupChatActivity) {
			((GroupChatActivity) activity).playMsgId = message.getMsgId();
		}else {
			((PrivateChatActivity) activity).playMsgId = message.getMsgId();
		}
		
		// The stored path comes from the message body, not from the filePath argument.
		currentVoicePath = voiceBody.getLocalUrl();
		
		mediaPlayer = new MediaPlayer();
		if (autoPlayListener != null) {
            autoPlayListener.onClick(message);
        }
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			// On completion the player is released and nulled first, so the following
			// stopPlayVoice only resets the animation and shared state. The listener's answer then
			// decides whether another message may play.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					
					currentVoicePath = "";
					stopPlayVoice(); // stop animation
					
					if (autoPlayListener != null) {
	                    canPlayNext = autoPlayListener.onClickEnd(message);
					}
				}

				
			});
			// Shared state is set before start(), so currentPlayListener already points here if a
			// tap arrives during playback.
			canPlayNext = false;
			isPlaying = true;
			isAutoPlaying = false;
			currentPlayListener = this;
			currentMessage = this.message;
			mediaPlayer.start();
			showAnimation();

			try {
				// 是否有已读回执的发送权限
				if (!message.isAcked) {
					// isAcked is set before the receipt is sent and restored to false if sending
					// throws, so a later play can try again.
					message.isAcked = true;
					// 不是群聊才发已读回执
					if (chatType != EMMessage.ChatType.GroupChat) {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(),
								message.getMsgId());
					}
				}
			} catch (Exception e) {
				message.isAcked = false;
			}
			// The unread dot is hidden only when it is currently visible. The message is then
			// marked listened on the server side through EMChatManager.
			if (!message.isListened() && iv_read_status != null
					&& iv_read_status.getVisibility() == View.VISIBLE) {
				// 隐藏自己未播放这条语音消息的标志
				iv_read_status.setVisibility(View.GONE);
				EMChatManager.getInstance().setMessageListened(message);
			}

		} catch (Exception e) {
		}
	}
	public static void setAutoPlayListener(AutoPlayListener listener){
    	autoPlayListener = listener;
    }
	
	/**
	 * Also drops autoPlayListener, so no further callbacks fire until setAutoPlayListener is
	 * called again.
	 */
	public void stopAutoPlay(){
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
		if (activity instanceof GroupChatActivity) {
			((GroupChatActivity) activity).playMsgId = null;
        }else {
        	((PrivateChatActivity) activity).playMsgId = null;
        }
     
		adapter.notifyDataSetChanged();
	}

	public void autoPlayVoice(EMMessage msg) {
		this.message = msg;
		voiceBody = (VoiceMessageBody) message.getBody();
		// A message still downloading only reports inProgress. A successful message whose local
		// file is missing reports onFailed. Any other status falls through to a playback attempt.
		if (msg!=null && msg.status == EMMessage.Status.INPROGRESS) {
        	if (autoPlayListener != null) {
        		autoPlayListener.inProgress();
        	}
        } else {
        	if(msg!=null && msg.status == EMMessage.Status.SUCCESS){
        		File file = new File(voiceBody.getLocalUrl());
        		if (!file.exists() || !file.isFile()) {
        			if (autoPlayListener != null) {
        		   		autoPlayListener.onFailed();
        			}
        			return;
				}
           }
			if (activity instanceof GroupChatActivity) {
				((GroupChatActivity) activity).playMsgId = message.getMsgId();
        	} else {
        		((PrivateChatActivity) activity).playMsgId = message.getMsgId();
        	}
		
			currentVoicePath = voiceBody.getLocalUrl();
		
			mediaPlayer = new MediaPlayer();
		
			try {
			   mediaPlayer.setDataSource(currentVoicePath);
			   mediaPlayer.prepare();
			   // Unlike playVoice, completion here runs no animation reset. It clears isPlaying,
			   // posts a list refresh to the UI thread and reports onFinish.
			   mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
					mediaPlayer = null;
					currentVoicePath = "";
					isPlaying = false;
					((Activity)activity).runOnUiThread(new Runnable() {
						public void run() {
		                    adapter.notifyDataSetChanged();
							 
						}
					});			
					if (autoPlayListener != null) {
		                 autoPlayListener.onFinish();
					}
				}     		
			  });
			   isPlaying = true;
			   isAutoPlaying = true;
			   currentPlayListener = this;
			   currentMessage = this.message;
			   mediaPlayer.start();

			try {
				// 是否有已读回执的发送权限
				if (!message.isAcked) {
					message.isAcked = true;
					// 不是群聊才发已读回执
					if (chatType != EMMessage.ChatType.GroupChat) {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(),
								message.getMsgId());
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
	    ((Activity) activity).runOnUiThread(new Runnable() {
		public void run() {
			((MixChatListAdapter)adapter).refreshAnchorSeekToVoice(message.getMsgId());		 
		}
	});
         }
		
    }
	
	/**
	 * The icon must be non-null, because the animation-list resource is set on it and its drawable
	 * is cast to AnimationDrawable and started.
	 */
	private void showAnimation() {
		// 播放动画
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.anim.voice_to_icon);
		}
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	/**
	 * Tapping the bubble that is already playing stops it, reports onClickEnd and returns. Tapping
	 * another bubble while something plays stops that one first, then plays this one.
	 */
	@Override
	public void onClick(View v) {
		String st = "";
		if (activity instanceof GroupChatActivity) {
			st = ((GroupChatActivity) activity).playMsgId;
		}else {
			st = ((PrivateChatActivity) activity).playMsgId;
		}
		
		if (isPlaying) {
			//停止
			if (st != null && st.equals(message.getMsgId())) {
				currentPlayListener.stopPlayVoice();
				if (autoPlayListener != null) {  
                    autoPlayListener.onClickEnd(message);
                }
				return;
			}else {
				currentPlayListener.stopPlayVoice();
			}
		} 
		//播放
		if (message.direct == EMMessage.Direct.SEND) {
			// 本地文件
			playVoice(voiceBody.getLocalUrl());
		} else if (message.status == EMMessage.Status.SUCCESS) {
			//远程文件本地不存在
			File file = new File(voiceBody.getLocalUrl());
			// A received message marked SUCCESS plays only if its local file exists; otherwise a
			// "file does not exist" toast is shown.
			if (file.exists() && file.isFile())
				playVoice(voiceBody.getLocalUrl());
			else
				Utils.ToastS("语音文件不存在");

		} else if (message.status == EMMessage.Status.INPROGRESS) {
			Utils.ToastS("正在下载语音，稍后点击");
		} else if (message.status == EMMessage.Status.FAIL) {
			Utils.ToastS("正在下载语音，稍后点击");
			// A failed download is fetched again off the UI thread, and the list refreshes when
			// the fetch returns, so the bubble can redraw with its new status.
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
