/*
 * Page wrapper for the comment lists requested by CommentApi and NotificationApi.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import java.util.List;

public class CommentEntity {
	/**
	 * Read as a JSON boolean here, while the other wrappers hold list_page as an int. It is false
	 * when the key is absent.
	 */
	private boolean list_page;
	private List<CommentData> list_content;

	public List<CommentData> getListContent() {
		return list_content;
	}

	public boolean isListPage() {
		return list_page;
	}
}
