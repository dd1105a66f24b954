/*
 * Holds display data for one wealth level: its number, name and experience as strings, plus a
 * level icon and a small title icon as Drawables. It has no annotations, so it is filled only
 * through its setters.
 */
package com.norvifen.mseetv.module.user.entity;

import android.graphics.drawable.Drawable;

public class WealthLevel {

	private String lvlNum;	//财富等级
	private Drawable lvlIcon;	//等级图标
	private String lvlName;//决定称号小图标显示并是名字
	
	private Drawable lvlSmallIcon;//称号小图标
	/**
	 * Experience is a string, like lvlNum, so parse it before comparing levels.
	 */
	private String lvlexperience;

	public String getLvlexperience() {
		return lvlexperience;
	}
	public void setLvlexperience(String lvlexperience) {
		this.lvlexperience = lvlexperience;
	}
	public Drawable getLvlSmallIcon() {
		return lvlSmallIcon;
	}
	public void setLvlSmallIcon(Drawable lvlSmallIcon) {
		this.lvlSmallIcon = lvlSmallIcon;
	}
	
	
	public String getLvlName() {
		return lvlName;
	}
	public void setLvlName(String lvlName) {
		this.lvlName = lvlName;
	}
	public Drawable getLvlIcon() {
		return lvlIcon;
	}
	public void setLvlIcon(Drawable lvlIcon) {
		this.lvlIcon = lvlIcon;
	}
	public String getLvlNum() {
		return lvlNum;
	}
	public void setLvlNum(String lvlNum) {
		this.lvlNum = lvlNum;
	}
	
}
