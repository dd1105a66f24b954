/*
 * Holds a parsed list of sent gifts, and every MyPresent field is kept as a string.
 */
package com.norvifen.mseetv.module.personalpage.entity;

import java.util.List;

public class MyPresentEntity {
	
	public List<MyPresent> list_content;
	
	public class MyPresent{
		public String gift_photo;
		public String nickname;
		public String gift_number ;
		public String gift_name ;
		public String ctime;
	}
}
