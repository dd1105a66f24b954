/*
 * Gson target for the attention list replies, holding AnchorInfo items in list_content.
 */
package com.norvifen.mseetv.module.im.entity;

import java.util.ArrayList;

public class AttentionData {
	private ArrayList<AnchorInfo> list_content;
	
	public ArrayList<AnchorInfo> getList_content() {
		return list_content;
	}
	

}
