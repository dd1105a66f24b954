/*
 * Holds one page of group members. The total and the page value stay strings, and list_content
 * carries the MemberInfo entries, all exposed read-only through getters.
 */
package com.norvifen.mseetv.module.im.entity;

import java.util.List;

public class GroupMember {
    
    /**群成员总数*/
    private String total;
    private String list_page;
    
    /**
     * These are the same MemberInfo objects that GroupMemberManager caches.
     */
    private List<MemberInfo> list_content;
    
    /**
     * @return : the total
     */
    public String getTotal() {
        return total;
    }
    
    /**
     * @return : the listPage
     */
    public String getListPage() {
        return list_page;
    }
    
    /**
     * @return : the listContent
     */
    public List<MemberInfo> getListContent() {
        return list_content;
    }
}
