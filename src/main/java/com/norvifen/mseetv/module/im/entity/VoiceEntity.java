/*
 * Records a finished recording's file path, name, length as text, and resend flag.
 */
package com.norvifen.mseetv.module.im.entity;

/**
 * 录音成功后的实体类
 */
public class VoiceEntity {
	public String filePath;
	public String fileName;
	public String length;
	/**是否是重发录音*/
	public boolean isResend;

}
