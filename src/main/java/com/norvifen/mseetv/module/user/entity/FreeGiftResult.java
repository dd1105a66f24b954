/*
 * Wraps the list_content array of free-gift tasks that Gson parses from a response.
 */
package com.norvifen.mseetv.module.user.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FreeGiftResult {

	@SerializedName("list_content")
	private ArrayList<FreeGiftTask> freeGiftTasks;

	/**
	 * Returns the parsed list itself, or null when the response had no list_content.
	 */
	public ArrayList<FreeGiftTask> getFreeGiftTasks() {
		return freeGiftTasks;
	}

}
