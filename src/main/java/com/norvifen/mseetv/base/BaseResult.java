/*
 * Gson-mapped response envelope; BaseAPI fills msg for offline errors, and getHttpReturnMsg reads
 * msg as display text.
 */
package com.norvifen.mseetv.base;

import com.google.gson.annotations.SerializedName;

public class BaseResult<T> {	
	@SerializedName("code")
	public String code;
	
	@SerializedName("msg")
	public String msg;	
	@SerializedName("status")
	public String status;
	@SerializedName("result")
	public T result;
	@SerializedName("info")
	public String info;
	
}
