/*
 * Wraps the list read as BaseResult<FansEntity> by NotificationApi.getNewFansList.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import java.util.List;

/**
 * 表示一个粉丝列表,目前使用新增关注人列表表示
 */
public class FansEntity {
	private List<FansData> list_content;

	public List<FansData> getListContent() {
		return list_content;
	}
}
