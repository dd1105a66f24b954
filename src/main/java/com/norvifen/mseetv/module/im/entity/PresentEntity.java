/*
 * Describes one gift-bar entry: which present, who sent it to whom, and how many, with an id and a
 * nickname kept for each party.
 */
package com.norvifen.mseetv.module.im.entity;

import com.norvifen.mseetv.module.video.details.entity.Present;

/**
 * @description: 礼物条的实体
 *
 */
public class PresentEntity {
	
    public Present present;
    
    public String receiverId;
    
    public String receiverNick;
    
    public String donatorNick;
    
    public String donatorId;
    
    public int count;
    
    

}
