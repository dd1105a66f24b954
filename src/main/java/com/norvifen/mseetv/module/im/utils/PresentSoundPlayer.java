/*
 * Plays one of two raw gift sounds through a single MediaPlayer per instance, releasing any
 * earlier player before creating the next, so only one sound from this instance plays at a time.
 * isPlaying tracks playback; once stopPlayPresentSound sets canPlay to false, later play calls do
 * nothing, and nothing in this class sets it back.
 */
package com.norvifen.mseetv.module.im.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.norvifen.mseetv.R;

public class PresentSoundPlayer {
	private Context context;
	private MediaPlayer mediaPlayer;
	
	public boolean isPlaying = false;
	public boolean canPlay = true;
	
	public PresentSoundPlayer(Context context) {
		this.context = context;
	}
	
	public void playPresentSound(boolean isCash) {
		if(canPlay){
			int resid = 0;		
			if(isCash){
				resid = R.raw.send_cash_voice;
			}else{
				resid = R.raw.send_gift_voice;
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = MediaPlayer.create(context, resid);
			// MediaPlayer.create returns null when the resource can't be prepared; the resulting
			// exception is caught below, which releases any player and clears isPlaying.
			try {
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releases only when mp is still the current player, so a callback from an
						// older player can't free the newer one.
						if (mediaPlayer != null && mediaPlayer == mp) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						
						isPlaying = false;
					}
				});
				
				mediaPlayer.start();
				isPlaying = true;
			} catch (Exception e) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				
				isPlaying = false;
			}
		}
		
	}
	
	public void stopPlayPresentSound() {
		canPlay = false;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
		}
	}
}
