/*
 * Gson target for one day's income breakdown: a total, a time string and the per-gift
 * DailyIncomeDetail rows found under list_content.
 */
package com.norvifen.mseetv.module.user.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyIncomeDetailEntity {

	@SerializedName("income_total")
	public String incomeTotal; // 总收入
	
	@SerializedName("time")
	public String time; // 时间
	
	@SerializedName("list_content")
	public List<DailyIncomeDetail> list_content; // 列表
}
