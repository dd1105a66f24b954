/*
 * One gift line of a day's income as Gson parses it, with the name, quantity and coin amount all
 * kept as strings under the JSON keys shown.
 */
package com.norvifen.mseetv.module.user.entity;

import com.google.gson.annotations.SerializedName;

public class DailyIncomeDetail {

	@SerializedName("gift_name")
	public String giftName; // 礼物名
	
	@SerializedName("quantity")
	public String quantity;//数量
	
	@SerializedName("my_coin")
	public String myCoin;

	
}
