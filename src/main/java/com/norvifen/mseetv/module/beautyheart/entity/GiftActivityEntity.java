/*
 * Page wrapper read as BaseResult<GiftActivityEntity> by NotificationApi.getGiftOrActivityList.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import java.util.List;

/**
 * 礼物和活动列表
 */
public class GiftActivityEntity {
	/**
	 * Unlike in CommentEntity, list_page is an int here, and it is 0 when absent.
	 */
	private int list_page;
	private List<GiftActivityData> list_content;

	public List<GiftActivityData> getListContent() {
		return list_content;
	}

	public int getListPage() {
		return list_page;
	}
}
