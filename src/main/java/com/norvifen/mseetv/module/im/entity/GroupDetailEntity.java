/*
 * Holds one group's details in list_content, exposed read-only through getListContent, which
 * returns null until that field is filled.
 */
package com.norvifen.mseetv.module.im.entity;

import java.io.Serializable;

/**
 * 获取群详情的实体类
 */
public class GroupDetailEntity implements Serializable{

    private static final long serialVersionUID = 1L;
    
    private GroupDetailInfo list_content;

    /**
     * @return : the listContent
     */
    public GroupDetailInfo getListContent() {
        return list_content;
    }
}
