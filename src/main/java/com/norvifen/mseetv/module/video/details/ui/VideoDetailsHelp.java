/*
 * Plays one video inline on a details screen, with its cover image, play, pause and retry buttons
 * and a seek bar that follows playback. init registers the player listeners and starts loading the
 * cover, then init2 sets the video path when autoPlay is true and attaches the click handlers. A
 * Timer task fires every 120 ms and posts to handleProgress, which moves the seek bar on the
 * handler's thread. stop pauses and resets the controls, onRestart shows the cover again, and
 * uninit ends the timer thread.
 */
package com.norvifen.mseetv.module.video.details.ui;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norvifen.mseetv.module.video.details.entity.PlayViewHolder;
import com.norvifen.mseetv.module.video.details.entity.Video;
import com.norvifen.mseetv.utils.StringUtils;
import com.norvifen.mseetv.utils.VideoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

public class VideoDetailsHelp {

	private PlayViewHolder holder;
	private DisplayImageOptions options;
	private Video video;
	private boolean autoPlay = false;
	/**
	 * One Timer thread serves the whole helper: onPrepared replaces only the task, and only uninit
	 * cancels the thread itself.
	 */
	private Timer mTimer = new Timer();
	/**
	 * The progress task now scheduled, or null; onPrepared, onError and stop each cancel and clear
	 * it, so a new task never runs beside an old one.
	 */
	private TimerTask mTimerTask;
	// 视频背景图的尺寸
	private int bitmap_videoback_w;
	/**
	 * Both stay 0 until the cover bitmap arrives; onPrepared compares them with the video size.
	 */
	private int bitmap_videoback_h;

	VideoDetailsHelp(Video video, View videoRootlayout, DisplayImageOptions options, boolean autoPlay) {
		this.video = video;
		holder = new PlayViewHolder(videoRootlayout);
		this.options = options;
		this.autoPlay = autoPlay;
	}

	public void init() {
		if (video != null) {
			initView(video);
			// Skips the cover when its URL is null or only whitespace.
			if (video.getVideoCover() != null && !"".equals(video.getVideoCover().trim())) {
				holder.videoBack.setTag(video.getVideoCover());
				ImageLoader.getInstance().displayImage(video.getVideoCover(), holder.videoBack, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Remembers the bitmap size so onPrepared can tell whether the cover
						// matches the video frame.
						bitmap_videoback_w = loadedImage.getWidth();
						bitmap_videoback_h = loadedImage.getHeight();
						VideoUtils.resizeVideoBack(holder, loadedImage.getWidth(), loadedImage.getHeight());
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}
	}

	public void init2() {
		if (video != null) {
			// 设置是否自动播放
			if (autoPlay) {
				if (!StringUtils.isEmpty(video.getVideoUrl())) {
					holder.videoView.setVideoPath(video.getVideoUrl());
				}
				// 需要自动播放，loading显示
				holder.onlineProgressBar.setVisibility(View.VISIBLE);
				holder.videoManual.setVisibility(View.GONE);
			} else {
				// 需要手动播放
				holder.videoManual.setVisibility(View.VISIBLE);
				holder.onlineProgressBar.setVisibility(View.GONE);
			}
			// Three cases: a paused video resumes, a playing one pauses, and otherwise (nothing
			// loaded yet, or stopped by onError) the path is loaded again with the spinner shown
			// and retry hidden, and onPrepared then starts playback.
			holder.videoManual.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点播放和暂停，
					if (holder.videoView.isPause()) {
						// 当前为暂停
						holder.videoView.start();
						holder.videoManual.setVisibility(View.GONE);
					} else if (holder.videoView.isPlaying()) {
						// 当前为播放
						holder.videoView.pause();
						holder.videoManual.setVisibility(View.VISIBLE);
					} else {
						if (video != null) {
							holder.videoManual.setVisibility(View.GONE);
							holder.onlineProgressBar.setVisibility(View.VISIBLE);
							holder.videoView.setVideoPath(video.getVideoUrl());
							if (holder.videoRetry.getVisibility() == View.VISIBLE) {
								holder.videoRetry.setVisibility(View.GONE);
							}
						}
					}
				}
			});
			// Tapping the video only toggles pause and play; unlike the play button it never loads
			// the path.
			holder.videoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点播放和暂停，
					if (holder.videoView.isPause()) {
						// 当前为暂停
						holder.videoView.start();
						holder.videoManual.setVisibility(View.GONE);
					} else if (holder.videoView.isPlaying()) {
						// 当前为播放
						holder.videoView.pause();
						holder.videoManual.setVisibility(View.VISIBLE);
					}
				}
			});
			// Retry reloads the path after onError has stopped playback and shown this button.
			holder.videoRetry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (video != null) {
						holder.videoManual.setVisibility(View.GONE);
						holder.onlineProgressBar.setVisibility(View.VISIBLE);
						holder.videoView.setVideoPath(video.getVideoUrl());
						holder.videoRetry.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	private void initView(final Video video) {
		VideoUtils.initView(holder);
		// Registers the completion, prepared, error and buffering callbacks defined below.
		holder.videoView.setOnCompletionListener(onCompleteListener);
		holder.videoView.setOnPreparedListener(onPrepareListener);
		holder.videoView.setOnErrorListener(onErrorListener);
		holder.videoView.setOnBufferingUpdateListener(onBufferingUpdateListener);
	}

	/** 视频播放完毕响应 */
	private MediaPlayer.OnCompletionListener onCompleteListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Calling start again on completion makes the video loop.
			holder.onlineProgressBar.setVisibility(View.GONE);
			// 播放结束后重新播放
			holder.videoView.start();
		}
	};

	/** 视频准备完毕响应 */
	private MediaPlayer.OnPreparedListener onPrepareListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			VideoUtils.resizeVideoView(holder, holder.videoView.getVideoWidth(), holder.videoView.getVideoHeight());
			holder.onlineProgressBar.setVisibility(View.GONE);
			// 开始播放
			holder.videoView.start();
			// Hides the cover unless its bitmap is exactly the video's size; e.g. a 640x360 cover
			// over a 640x360 video stays visible, while a cover still at 0x0 because it has not
			// loaded is hidden for any non-empty video.
			if (bitmap_videoback_w != holder.videoView.getVideoWidth() || bitmap_videoback_h != holder.videoView.getVideoHeight()) {
				holder.videoBack.setVisibility(View.INVISIBLE);
			}
			// 清除等待中的进度更新
			handleProgress.removeCallbacksAndMessages(null);
			// Cancels the previous task so a second prepare does not leave two tasks posting.
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
			holder.videoSbProgress.setVisibility(View.VISIBLE);
			// 设置最大值
			holder.videoSbProgress.setMax(holder.videoView.getDuration());
			// 定时更新seekBar的进度
			mTimerTask = new MyTimerTask();
			// First tick at once, then every 120 ms; the bar's progress is read in the same units
			// as getDuration, which set its max.
			mTimer.schedule(mTimerTask, 0, 120);
		}
	};

	/** 播放错误提示 */
	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Stops progress updates, swaps the play button for the retry button and releases
			// playback.
			handleProgress.removeCallbacksAndMessages(null);
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
			holder.videoManual.setVisibility(View.GONE);
			holder.videoRetry.setVisibility(View.VISIBLE);
			holder.videoView.stopPlayback();
			holder.onlineProgressBar.setVisibility(View.GONE);
			return false;
		}
	};

	/** 缓冲进度监听 */
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Scales the buffer percent to the seek bar max, widened to long so percent * max
			// cannot overflow int; e.g. 40 percent of a max of 200000 gives 80000.
			holder.videoSbProgress.setSecondaryProgress((int) ((long) percent * holder.videoSbProgress.getMax() / 100));
		}
	};

	/**
	 * Pauses rather than releasing the player; the Timer thread stays alive and only its task is
	 * cancelled.
	 */
	public void stop() {
		// 移除等待中的消息
		handleProgress.removeCallbacksAndMessages(null);
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// 暂停播放
		if (holder != null && holder.videoView != null) {
			if (holder.videoView.isPlaying()) {
				holder.videoView.pause();
			}
			holder.onlineProgressBar.setVisibility(View.GONE);
			holder.videoSbProgress.setVisibility(View.GONE);
			// 重试按钮隐藏时才显示播放按钮
			if (holder.videoRetry.getVisibility() == View.GONE) {
				holder.videoManual.setVisibility(View.VISIBLE);
			} else {
				holder.videoManual.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that created this helper; the
	 * timer thread posts here so that setProgress happens on that thread.
	 */
	Handler handleProgress = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any exception while reading the position is swallowed, so that tick simply leaves
			// the bar unchanged.
			try {
				holder.videoSbProgress.setProgress(holder.videoView.getCurrentPosition());
			} catch (Exception e) {

			}
		}
	};

	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Posts only while playing, so a paused video leaves the bar where it is.
			if (holder.videoView.isPlaying()) {
				handleProgress.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * onPrepared hides the cover again if its size differs from the video.
	 */
	public void onRestart() {
		holder.videoBack.setVisibility(View.VISIBLE);
	}

	/**
	 * After this mTimer is null, so this must be the last call on the helper.
	 */
	public void uninit() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
