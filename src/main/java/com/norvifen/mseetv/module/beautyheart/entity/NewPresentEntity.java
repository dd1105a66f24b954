/*
 * Page wrapper read as BaseResult<NewPresentEntity> by NotificationApi.getNewPresentList.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import java.util.List;

/**
 * 表示一个新礼物列表
 */
public class NewPresentEntity {
	/**
	 * list_total and list_page are both ints, and they stay 0 when the response lacks them.
	 */
	private int list_total;

	private int list_page;

	private List<NewPresent> list_content;

	public int getListTotal() {
		return list_total;
	}

	public int getListPage() {
		return list_page;
	}

	public List<NewPresent> getListContent() {
		return list_content;
	}
}
