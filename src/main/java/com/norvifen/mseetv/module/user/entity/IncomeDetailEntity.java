/*
 * Gson target for income history: the monthly IncomeDetail entries plus the lifetime total revenue
 * string from his_total_revenue.
 */
package com.norvifen.mseetv.module.user.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IncomeDetailEntity {

	@SerializedName("list_content")
	public List<IncomeDetail> list_content; // 列表
	
	@SerializedName("his_total_revenue")
	public String totalRevenue; // 总收入
}
