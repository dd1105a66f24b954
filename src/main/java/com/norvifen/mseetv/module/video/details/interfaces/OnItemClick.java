/*
 * Callback that passes the data of a clicked row to a listener as an Object.
 */
package com.norvifen.mseetv.module.video.details.interfaces;

public interface OnItemClick {
	/**
	 * 返回某行的数据
	 * @param result
	 */
	public void onItemClick(Object result);
}
