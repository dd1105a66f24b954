/*
 * Integer codes for where a bonus came from; codes 1 to 3 run in order and FROM_BOSS jumps to 21.
 */
package com.norvifen.mseetv.module.user.entity;

public interface BonusTrigger {
	
	public static final int WAN_JIA_ZENG_SONG = 1; // 玩家赠送
	public static final int KAI_FA_SHANG_ZENG_SONG = 2; // 开发商赠送
	public static final int YOU_XI_JIANG_LI = 3; // 游戏奖励
	public static final int FROM_BOSS = 21;
}
