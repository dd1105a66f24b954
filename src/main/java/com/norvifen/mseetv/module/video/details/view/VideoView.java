/*
 * A TextureView that plays one URI through its own MediaPlayer onto the view's SurfaceTexture,
 * tracking a current state and a separate target state so that play or pause requests made before
 * the player is ready still take effect. Setting a URI opens the video only once a texture exists;
 * otherwise the first onSurfaceTextureAvailable opens it. openVideo releases any earlier player,
 * builds a new one wired to the internal prepared, completion and error listeners, and prepares
 * asynchronously. onPrepared then starts playback if the target is playing. A Handler schedules
 * delayed pauses and repeated seeks for segment looping, and destroying the texture releases the
 * player.
 */
package com.norvifen.mseetv.module.video.details.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.norvifen.mseetv.module.video.details.interfaces.OnReceiveDowloadProgress;
import com.norvifen.mseetv.utils.Logger;
import com.norvifen.mseetv.utils.StringUtils;

import java.io.File;
import java.util.Map;

@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public class VideoView extends TextureView
		implements TextureView.SurfaceTextureListener {
	private String TAG = "[VideoView]";

	private Uri mUri;

	private int mDuration;

	// all possible internal states
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	/**
	 * mCurrentState is the state the player has reached, while mTargetState is the last state the
	 * caller asked for; onPrepared reads the target to decide whether to start.
	 */
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;

	/**
	 * Holds the texture given by the listener callbacks; it is null until the first texture
	 * arrives and again after it is destroyed, and openVideo returns early while it is null.
	 */
	private SurfaceTexture mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer = null;
	private int mVideoWidth;
	private int mVideoHeight;
	private float mVolumn = -1;
	private AudioManager mAudioManager;
	private Context context;
	/**
	 * Read only inside openVideo, so changing it affects the next open, not the player already
	 * running.
	 */
	private boolean mLooping = true;

	public static final int DOWN_LOAD_MAX_SIZE = 15;

	private int length;
	public boolean isUserStop = false;
	public boolean isHaveSetMute = false;

	private boolean isGt10s = false;

	private String scid;

	public boolean isDownloading = false;

	private boolean mIsKill;

	private boolean mCanPause;
	private boolean mCanSeekBack;
	private boolean mCanSeekForward;

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	public VideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView(context);
	}

	/**
	 * If the audio service lookup throws UnsupportedOperationException, mVolumn stays at -1 and
	 * setup continues; registering this view as its own texture listener is what later lets a
	 * pending URI be opened.
	 */
	protected void initVideoView(Context context) {
		try {
			this.context = context;
			mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			mVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		} catch (UnsupportedOperationException e) {
		}
		mVideoWidth = 0;
		mVideoHeight = 0;
		setSurfaceTextureListener(this);
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	/**
	 * A null or empty url is ignored and the current URI is kept.
	 */
	public void setVideoPath(String url) {
		if (StringUtils.isNotEmpty(url)) {
			setVideoURI(Uri.parse(url));
		}
	}

	/**
	 * The extra values are stored only when the url is non-empty, so an empty url leaves the
	 * previous values in place.
	 */
	public void setVideoPath(String url, boolean isGt10s, int length, String scid) {
		if (StringUtils.isNotEmpty(url)) {
			this.isGt10s = isGt10s;
			this.length = length;
			this.scid = scid;
			setVideoURI(Uri.parse(url));
		}
	}

	public void reOpen() {
		openVideo(mUri);
	}

	public void openVideo(String path) {
		openVideo(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		setVideoURI(uri, null);
	}

	/**
	 * Clears the kill flag and opens through downloadVideo(), which calls openVideo(mUri); with no
	 * texture yet, the open is put off until onSurfaceTextureAvailable.
	 */
	public void setVideoURI(Uri uri, Map<String, String> headers) {
		mUri = uri;
		mIsKill = false;
		downloadVideo();
	}

	private void downloadVideo() {
		openVideo(mUri);
	}

	public void downloadVideo(String url, boolean needPlay) {

	}

	public void openVideo(Uri path) {
		Logger.d(TAG + " openVideo");
		// The URI is stored before the readiness check so a texture arriving later can open it.
		mUri = path;
		if (mUri == null || mSurfaceHolder == null || getContext() == null) {
			// not ready for playback just yet, will try again later
			return;
		}

		mDuration = -1;

		// Passing false keeps mTargetState, so a start() requested before or during this open
		// still makes onPrepared begin playback.
		release(false);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			if (mOnBufferingUpdateListener != null)
				mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
			mMediaPlayer.setDataSource(getContext(), path);
			setSurface();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The state must be PREPARING before prepareAsync, because onPrepared acts only on
			// callbacks that arrive in that state.
			mCurrentState = STATE_PREPARING;
			if (mLooping) {
				mMediaPlayer.setLooping(true);
			}
			mMediaPlayer.prepareAsync();
		} catch (Exception ex) {
			// Any failure while building or configuring the player sets both states to ERROR and
			// calls the internal error listener directly, with MEDIA_ERROR_UNKNOWN and extra 0.
			// The outside error listener therefore sees setup failures the same way as player
			// errors.
			Logger.e(ex);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}
	}

	public void start() {
		// Only PREPARED or PAUSED reach MediaPlayer.start. Any other state goes to the reopen
		// branch; for example, after playback completed (state 5), the player is released and mUri
		// is prepared again from the beginning.
		if (isInPlaybackState() && (mCurrentState == STATE_PREPARED || mCurrentState == STATE_PAUSED)) {
			try {
				// isUserStop blocks the MediaPlayer.start call itself.
				if (!isUserStop) {
					if (!isHaveSetMute) {
						isHaveSetMute = true;
					}
					if (!isShown()) {
						setVisibility(VISIBLE);
					}
					Logger.d(TAG + " start()");
					mMediaPlayer.start();
				}
			} catch (IllegalStateException ex) {
				Logger.e(ex);
			} catch (Exception ex) {
				Logger.e(ex);
			}
			setKeepScreenOn(true);
			mCurrentState = STATE_PLAYING;
			if (mOnPlayStateListener != null) {
				mOnPlayStateListener.onStateChanged();
			}
		}
		else {
			Logger.d(TAG + " start () reopen");
			release(true);
			openVideo(mUri);
		}
		// Set after either branch. In the reopen branch, release(true) has just cleared the target
		// to IDLE, and prepareAsync reports back asynchronously, so this value is what onPrepared
		// sees when it decides to call start().
		mTargetState = STATE_PLAYING;
	}

	public interface OnPlayStateListener {
		/** 视频播放状态改变时的回调函数 **/
		public void onStateChanged();
	}

	public void pause() {
		// When the player is not actually playing, only the target changes to PAUSED. A pause
		// requested while preparing therefore stops onPrepared from starting playback.
		if (isInPlaybackState() && (mCurrentState == STATE_PLAYING) && mMediaPlayer.isPlaying()) {
			try {
				mMediaPlayer.pause();
			} catch (IllegalStateException e) {
				release(true);
				Logger.e(e);
			}
			mCurrentState = STATE_PAUSED;
			if (mOnPlayStateListener != null) {
				mOnPlayStateListener.onStateChanged();
			}
		}
		mTargetState = STATE_PAUSED;
	}

	/**
	 * The first positive duration is cached until the next open resets it; a value of zero or less
	 * is queried again on every call. Outside the playback states, the cache is reset and -1 is
	 * returned.
	 */
	public int getDuration() {
		if (isInPlaybackState()) {
			if (mDuration > 0) {
				return mDuration;
			}
			mDuration = mMediaPlayer.getDuration();
			return mDuration;
		}
		mDuration = -1;
		return mDuration;
	}

	public void seekTo(int msec) {
		// Ignored in IDLE, PREPARING, ERROR and PLAYBACK_COMPLETED; a negative time such as -500
		// is clamped to 0.
		if (isInPlaybackState() && (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED || mCurrentState == STATE_PREPARED)) {
			if (mMediaPlayer != null) {
				try {
					if (msec < 0) {
						msec = 0;
					}
					mMediaPlayer.seekTo(msec);
				} catch (IllegalStateException e) {
					Logger.e(e);
				}
			}
		}
	}

	public int getCurrentPosition() {
		// Returns 0 in PREPARED and PLAYBACK_COMPLETED as well as when there is no player, or when
		// the player throws IllegalStateException.
		if (isInPlaybackState() && (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED)) {
			try {
				return mMediaPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {

			}
		}
		return 0;
	}

	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			// Requires both this view's state to be PLAYING and the player to report that it is
			// playing.
			isPlaying = mMediaPlayer != null && isInPlaybackState() && mCurrentState == STATE_PLAYING && mMediaPlayer.isPlaying();
		} catch (IllegalStateException e) {

		}
		return isPlaying;
	}

	private static final int HANDLER_MESSAGE_PARSE = 0;
	private static final int HANDLER_MESSAGE_LOOP = 1;

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread constructing the
	 * view. For LOOP, arg1 is the position to return to and arg2 the period in ms; the message
	 * reposts itself only while isPlaying() is true, so pausing ends the loop.
	 */
	private Handler mVideoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MESSAGE_PARSE:
				pause();
				break;
			case HANDLER_MESSAGE_LOOP:
				if (isPlaying()) {
					seekTo(msg.arg1);
					sendMessageDelayed(mVideoHandler.obtainMessage(HANDLER_MESSAGE_LOOP, msg.arg1, msg.arg2), msg.arg2);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	public void pauseDelayed(int pauseTime) {
		// Removing pending pauses first means only the latest request counts: pauseDelayed(3000)
		// followed a second later by pauseDelayed(5000) pauses five seconds after the second call.
		mVideoHandler.removeMessages(HANDLER_MESSAGE_PARSE);
		mVideoHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_PARSE, pauseTime);
	}

	public void loopDelayed(int startTime, int endTime) {
		// With startTime 2000 and endTime 5000, the duration is 3000. The view seeks to 2000,
		// starts if it is not playing, and every 3000 ms seeks back to arg1. arg1 is the position
		// read right after the seek, which is 0 if the state is not yet PLAYING or PAUSED.
		int duration = endTime - startTime;
		seekTo(startTime);
		if (!isPlaying())
			start();
		mVideoHandler.removeMessages(HANDLER_MESSAGE_LOOP);
		mVideoHandler.sendMessageDelayed(mVideoHandler.obtainMessage(HANDLER_MESSAGE_LOOP, getCurrentPosition(), duration), duration);
	}

	public void pauseClearDelayed() {
		// Both kinds of message are removed, so neither a delayed pause nor a loop seek fires
		// afterwards.
		pause();
		mVideoHandler.removeMessages(HANDLER_MESSAGE_PARSE);
		mVideoHandler.removeMessages(HANDLER_MESSAGE_LOOP);
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			if (getContext() instanceof Activity) {
				((Activity) getContext()).runOnUiThread(new Runnable() {

					@Override public void run() {
					}
				});
			}
			// release(true) also clears the target state, so no later callback restarts playback.
			release(true);
		}
	}

	public boolean isPause() {
		return (isInPlaybackState() && mCurrentState == STATE_PAUSED);
	}

	public boolean canPause() {
		return mCanPause;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public boolean canSeekBackward() {
		return mCanSeekBack;
	}

	public boolean canSeekForward() {
		return mCanSeekForward;
	}

	public void kill() {

	}

	public void stopDownload() {

	}

	public boolean isInPlaybackState() {
		// True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED while a player exists.
		return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
	}

	public void setLooping(boolean loop) {
		mLooping = loop;
	}

	public boolean getisLooping() {
		return mLooping;
	}

	protected void onSurfaceFinalize(Surface surface) {
		try {
			Logger.d(TAG + "onSurfaceFinalize...surface:" + surface);
			// The player is released before the surface it draws into.
			release(true);
			surface.release();
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	private class VideoSurface extends Surface {
		public VideoSurface(SurfaceTexture surfaceTarget) {
			super(surfaceTarget);
		}
	}

	public void setSurface() {
		// Wraps the current texture in a new Surface on each open. It is called from openVideo
		// after the texture null check and needs mMediaPlayer already created; an invalid surface
		// is not attached.
		VideoSurface surface = new VideoSurface(this.mSurfaceHolder);
		if (surface.isValid()) {
			mMediaPlayer.setSurface(surface);
		}
	}

	public boolean isPrepared() {
		// Unlike isInPlaybackState, this excludes PLAYBACK_COMPLETED and does not check that a
		// player exists.
		return (mCurrentState == STATE_PREPARED || mCurrentState == STATE_PAUSED || mCurrentState == STATE_PLAYING);
	}

	public void release(boolean isClearTargetState) {
		try {
			if (mMediaPlayer != null) {
				// Failures of stop and reset are logged one by one, so the native player is still
				// released and the field nulled.
				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					Logger.e(e);
				}
				if (isInPlaybackState()) {
					try {
						mMediaPlayer.reset();
					} catch (IllegalStateException e) {
						Logger.e(e);
					}
				}
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			}
			// The current state always returns to IDLE; the target is cleared only when asked,
			// which openVideo avoids.
			mCurrentState = STATE_IDLE;
			if (isClearTargetState) {
				mTargetState = STATE_IDLE;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override public void onPrepared(MediaPlayer mediaplayer) {
			// Callbacks that arrive after release or an error changed the state are ignored. The
			// outside listener runs before the auto-start below, so it sees the PREPARED state.
			if (mCurrentState == STATE_PREPARING) {
				mCurrentState = STATE_PREPARED;
				mCanPause = mCanSeekBack = mCanSeekForward = true;
				try {
					mVideoWidth = mediaplayer.getVideoWidth();
					mVideoHeight = mediaplayer.getVideoHeight();
				} catch (IllegalStateException e) {
				}

				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mMediaPlayer);
				}
				if (mTargetState == STATE_PLAYING) {
					start();
				}
			}
		}
	};

	public void onSurfaceTextureAvailable(SurfaceTexture surfacetexture, int width, int height) {
		Logger.d(TAG + "onSurfaceTextureAvailable..." + surfacetexture);
		// Checked before the assignment: only the first texture opens the pending URI, and later
		// textures just replace the reference.
		boolean isFirstSurface = mSurfaceHolder == null;
		mSurfaceHolder = surfacetexture;
		if (isFirstSurface && mUri != null) {
			openVideo(mUri);
		}
	}

	public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int width, int height) {
		mSurfaceHolder = surfacetexture;
	}

	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
		// Nulling the reference means the next available texture counts as the first one again and
		// reopens mUri.
		if (mSurfaceHolder != null) {
			mSurfaceHolder.release();
			mSurfaceHolder = null;
		}
		release(true);
		return true;
	}

	public void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {
		mSurfaceHolder = surfacetexture;
	}

	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Re-reads the music stream volume on each key press and clamps negatives to 0. With a
		// stream volume of 5, volume-down passes 4 to the player and volume-up passes 6. The event
		// still goes to super afterwards.
		mVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (mVolumn <= 0) {
			mVolumn = 0;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mMediaPlayer != null) {
				if (mVolumn <= 0) {
					mMediaPlayer.setVolume(0, 0);
				}
				else {
					mVolumn = mVolumn - 1;
					mMediaPlayer.setVolume(mVolumn, mVolumn);
				}
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mMediaPlayer != null) {
				mVolumn = mVolumn + 1;
				mMediaPlayer.setVolume(mVolumn, mVolumn);

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reports this class name to accessibility services in place of the TextureView one.
		event.setClassName(VideoView.class.getName());
	}

	@Override public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(VideoView.class.getName());
	}

	public void setMute(boolean isMute) {
		if (mAudioManager != null) {
			Logger.d(TAG + "set mute value = " + isMute);
			// Mutes or unmutes the whole music stream through AudioManager, not just this player's
			// volume.
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
		}
	}

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		@Override public boolean onError(MediaPlayer mediaplayer, int framework_err, int impl_err) {
			// Once both states are ERROR, a later start() takes the reopen branch. Returning true
			// tells MediaPlayer the error was handled, so the completion callback does not follow.
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;

			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mediaplayer, framework_err, impl_err);
			}
			return true;
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override public void onCompletion(MediaPlayer mediaplayer) {
			// While looping is enabled, MediaPlayer restarts by itself and does not report
			// completion. After completion, start() reopens the video.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mediaplayer);
			}
		}
	};

	private OnPlayStateListener mOnPlayStateListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnReceiveDowloadProgress mOnReceiveProgress;

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnPlayStateListener(OnPlayStateListener l) {
		mOnPlayStateListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnReceiveProgress(OnReceiveDowloadProgress l) {
		mOnReceiveProgress = l;
	}

	public void setVideoScid(String scid) {
		this.scid = scid;
	}

	private OnReceiveDowloadProgress onReceiveDownloadProgressListener = new OnReceiveDowloadProgress() {

		public void onProgress(int progress) {
		}

		public void onError(Object errorMsg) {
		}

		public void onComplete(File file) {
		}
	};

	/**
	 * 判断当前视频流是否被删除
	 */
	public boolean isKill() {
		return mIsKill;
	}

	/**
	 * 切换视频播放状态
	 */
	public void toggle() {
		// Does nothing outside the playback states or after completion, since completed is neither
		// playing nor paused.
		if (isInPlaybackState()) {
			if (isPlaying()) {
				pause();
			} else if (isPause()) {
				start();
			}
		}
	}

	/**
	 * 设置视频停止标志位
	 */
	public void setUserStop(boolean isUserStop) {
		this.isUserStop = isUserStop;
	}

}
