/*
 * Holds the title, text, link and picture URL of one share as plain strings. Every field stays
 * null until set, and the setters accept any value without checks.
 */
package com.norvifen.mseetv.wxapi;

/**
 * What to share: title, text, link and picture URL.
 */
public class ShareEntity {

	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImageUrl;

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}
}
