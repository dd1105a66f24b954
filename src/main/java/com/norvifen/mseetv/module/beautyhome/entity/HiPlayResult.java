/*
 * Reply body for BeautyApi.hiPlayRequest: the boolean cancall plus a call_video payload of type T,
 * which is HiPlay in that request.
 */
package com.norvifen.mseetv.module.beautyhome.entity;

import com.google.gson.annotations.SerializedName;

public class HiPlayResult<T> {
	@SerializedName("cancall")
	private boolean cancall;
	@SerializedName("call_video")
	private T callVideo;

	public boolean isCancall() {
		return cancall;
	}

	public void setCancall(boolean cancall) {
		this.cancall = cancall;
	}

	public T getCallVideo() {
		return callVideo;
	}

	public void setCallVideo(T callVideo) {
		this.callVideo = callVideo;
	}

}
