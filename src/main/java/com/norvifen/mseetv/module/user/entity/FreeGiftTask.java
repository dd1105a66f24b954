/*
 * One free-gift task as Gson parses it: an id, descriptive text, an icon, a rose count and int
 * codes for tag, status and type. The setters let code change a task after parsing. This class
 * gives no meaning to the int codes, so any check against them is left to the caller.
 */
package com.norvifen.mseetv.module.user.entity;

import com.google.gson.annotations.SerializedName;

public class FreeGiftTask {

	/**
	 * Held as a long, so ids beyond the int range still parse.
	 */
	@SerializedName("id")
	private long id; // id

	@SerializedName("info")
	private String info; // 说明

	@SerializedName("keyword")
	private String keyword; // 关键字

	/**
	 * An int count; like the other int fields here, it stays 0 when the JSON omits its key.
	 */
	@SerializedName("rose")
	private int rose;

	@SerializedName("tag")
	private int tag; // 标签

	@SerializedName("tag_des")
	private String tagDes; // 标签说明

	@SerializedName("task_icon")
	private String taskIcon; // 图标

	/**
	 * The JSON key taskname is all lower case while the field is camel case; the annotation, not
	 * the field name, decides which key is read.
	 */
	@SerializedName("taskname")
	private String taskName;

	@SerializedName("taskstatus")
	private int taskStatus; // 任务状态

	@SerializedName("tasktype")
	private int taskType; // 任务类型

	public long getId() {
		return id;
	}

	public String getInfo() {
		return info;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getRose() {
		return rose;
	}

	public int getTag() {
		return tag;
	}

	public String getTagDes() {
		return tagDes;
	}

	public String getTaskIcon() {
		return taskIcon;
	}

	public String getTaskName() {
		return taskName;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setRose(int rose) {
		this.rose = rose;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setTagDes(String tagDes) {
		this.tagDes = tagDes;
	}

	public void setTaskIcon(String taskIcon) {
		this.taskIcon = taskIcon;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

}
