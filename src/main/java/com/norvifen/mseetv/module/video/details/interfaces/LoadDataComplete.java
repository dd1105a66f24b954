/*
 * Callback that a fragment calls once its data has loaded and its views are updated.
 */
package com.norvifen.mseetv.module.video.details.interfaces;

public interface LoadDataComplete {
	public void loadComplete();
}
