/*
 * Holds one group's details as public Strings. Flags such as approval arrive as text, not
 * booleans, so callers compare strings.
 */
package com.norvifen.mseetv.module.im.entity;

import java.io.Serializable;

public class GroupDetailInfo implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    /**群ID*/
    public String id;
    
    public String group_id;

    /**群名称 */
    public String groupname;

    /**群描述 */
    public String desc;

    public String img;
    
    /**是否需要加入时询问群主 */
    public String approval;
    
    /**群主 */
    public String owner;
}
