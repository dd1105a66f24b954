/*
 * Generic wrapper whose single field takes the JSON key list_content, typed by the caller's T.
 */
package com.norvifen.mseetv.module.beautyhome.entity;

import com.google.gson.annotations.SerializedName;

public class HiInfoResult<T> {
	@SerializedName("list_content")
	private T listContent;

	public T getListContent() {
		return listContent;
	}

	public void setListContent(T listContent) {
		this.listContent = listContent;
	}

}
