/*
 * Holds the display data for one charm level: its number, experience, section and title name as
 * strings, plus a small title icon as a Drawable. It has no Gson or database annotations, so
 * instances are filled only through the setters, and callers must parse the number-like strings
 * before comparing them or doing arithmetic.
 */
package com.norvifen.mseetv.module.user.entity;

import android.graphics.drawable.Drawable;

public class BeautyLevel {

	private String lvlnum;//魅力等级
	private String lvlexperience;//魅力经验
	private Drawable lvlSmallIcon;//称号小图标
	private String lvlName;//称号名字
	private String lvlsection;//分段
	public String getLvlnum() {
		return lvlnum;
	}
	public void setLvlnum(String lvlnum) {
		this.lvlnum = lvlnum;
	}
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
	public String getLvlsection() {
		return lvlsection;
	}
	public void setLvlsection(String lvlsection) {
		this.lvlsection = lvlsection;
	}
	
	
}
