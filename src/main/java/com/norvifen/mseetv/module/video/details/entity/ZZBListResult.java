/*
 * Adds to the paged list of BaseListResult one extra item of the same type T, read from
 * "list_owner"; getOwner returns null when that key is absent.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;
import com.norvifen.mseetv.base.BaseListResult;

/**
 * A gift ranking: the list_* page plus the reader's own entry ("list_owner", may be absent).
 */
public class ZZBListResult<T> extends BaseListResult<T> {

	@SerializedName("list_owner")
	private T owner;

	public T getOwner() {
		return owner;
	}
}
