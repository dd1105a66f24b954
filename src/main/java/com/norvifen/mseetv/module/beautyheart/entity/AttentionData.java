/*
 * Wraps the anchor list returned inside BaseResult<AttentionData> by both AttentionApi list
 * requests.
 */
package com.norvifen.mseetv.module.beautyheart.entity;

import java.util.List;

public class AttentionData {
	/**
	 * Filled only by deserialization; it is null when the response has no list_content.
	 */
	private List<AnchorInfo> list_content;

	public List<AnchorInfo> getListContent() {
		return list_content;
	}
}
