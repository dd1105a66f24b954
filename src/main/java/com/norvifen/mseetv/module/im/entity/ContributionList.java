package com.norvifen.mseetv.module.im.entity;

import java.util.List;

public class ContributionList {
    
    /**
     * With no SerializedName, the field name itself is the JSON key read; renaming it changes the
     * expected key.
     */
    private List<ContributionEntity> list_content;

    /**
     * @return : the listContent
     */
    public List<ContributionEntity> getListContent() {
        return list_content;
    }

    /**
     * @param listContent : the listContent to set
     */
    public void setListContent(List<ContributionEntity> listContent) {
        this.list_content = listContent;
    }

}
