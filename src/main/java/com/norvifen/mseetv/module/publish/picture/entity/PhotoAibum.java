/*
 * Holds one ordered, mutable list of PhotoItem cells that callers fill and change in place through
 * the getter.
 */
package com.norvifen.mseetv.module.publish.picture.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture album (a folder of pictures) and its items.
 */
public class PhotoAibum {

	private final List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
