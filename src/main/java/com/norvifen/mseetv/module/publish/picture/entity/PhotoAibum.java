package com.norvifen.mseetv.module.publish.picture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture album (a folder of pictures) and its items.
 */
public class PhotoAibum {

	private String name;
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}

	public void setBitList(List<PhotoItem> bitList) {
		this.bitList = bitList;
	}
}
