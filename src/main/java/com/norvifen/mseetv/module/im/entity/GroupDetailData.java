/*
 * Serializable holder for the group details found under list_content, so it can be carried in a
 * Bundle or an Intent extra.
 */
package com.norvifen.mseetv.module.im.entity;

import java.io.Serializable;

/***
 *环信群组详情实体类 *
 **/
public class GroupDetailData implements Serializable {
	private static final long serialVersionUID = 1L;
	public GroupDetailInfo list_content;

	/**
	 * Must also be Serializable, since serializing the outer object writes this field.
	 */
	public class GroupDetailInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String img;// 群头像地址
		public String groupname;// 群组名称
		public String id;// 群组id
		public String desc;// 群组简介
		public String approval;// 群组加入限制
		public String owner;// 群组管理员的用户id
		public String group_id;

	}
}
