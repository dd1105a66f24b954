/*
 * Plain data holder for a video's id, duration, size, file path and title.
 */
package com.norvifen.mseetv.module.im.chatutils.domain;

public class VideoEntity {
	public int ID;
	public int duration;
	public int size;
	public String filePath;
	public String title;
}
