/*
 * Gson-mapped page of a list response: list_total, list_page and list_content fill total, page and
 * the items of type T.
 */
package com.norvifen.mseetv.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseListResult<T> {	
	@SerializedName("list_total")
	public int total;
	@SerializedName("list_page")
	public int page;
	@SerializedName("list_content")
	public List<T> list;
	
	public int getTotal() {
		return total;
	}
	
	public int getPage() {
		return page;
	}
	public List<T> getList() {
		return list;
	}
}
