/*
 * Integer codes for payment channels; codes 1 to 8 run in order and WANDOUJIA jumps to 21, so the
 * codes are not contiguous.
 */
package com.norvifen.mseetv.module.user.entity;

public interface PayChannels {
	
	public static final int APPSTORE = 1;
	public static final int ZHI_FU_BAO = 2;
	public static final int WANG_YIN = 3;
	public static final int CAI_FU_TONG = 4;
	public static final int YI_DONG = 5;
	public static final int LIAN_TONG = 6;
	public static final int DIAN_XIN = 7;
	public static final int PAYPAL = 8;
	public static final int WANDOUJIA = 21;

}
