/*
 * Holds one picture entry parsed from JSON by Gson. Each field is bound to a JSON key through
 * @SerializedName, so the Java field names can change freely while the keys must keep matching the
 * server's. A key missing from the JSON leaves its field at the Java default: null for strings,
 * false for booleans and 0 for the counts.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;

public class Picture {

    @SerializedName("photo_id")
    private String photoId;

    @SerializedName("photo_src_url")
    private String photoSrcUrl;

    @SerializedName("photo_url")
    private String photoUrl;

    /**
     * The Java name differs from its key: the JSON photo_description value lands here and is read
     * and written through getDescribe/setDescribe.
     */
    @SerializedName("photo_description")
    private String describe;

    /**
     * Each flag and its count arrive as separate keys (iszan with iszan_number, iscomment with
     * iscomment_number), and nothing in this class keeps them in step, so setting one leaves the
     * other unchanged.
     */
    @SerializedName("iszan")
    private boolean iszan;

    /**
     * isfav_number has no boolean partner key in this class, unlike iszan and iscomment; its
     * accessors sit at the end of the class.
     */
    @SerializedName("isfav_number")
    private int isfavNumber;

    @SerializedName("iszan_number")
    private int iszanNumber;

    @SerializedName("iscomment")
    private boolean iscomment;

    @SerializedName("iscomment_number")
    private int iscommentNumber;

    @SerializedName("iscollect")
    private boolean iscollect;

    @SerializedName("isgifts")
    private boolean isgifts;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoSrcUrl() {
        return photoSrcUrl;
    }

    public void setPhotoSrcUrl(String photoSrcUrl) {
        this.photoSrcUrl = photoSrcUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isIszan() {
        return iszan;
    }

    public void setIszan(boolean iszan) {
        this.iszan = iszan;
    }

    public int getIszanNumber() {
        return iszanNumber;
    }

    public void setIszanNumber(int iszanNumber) {
        this.iszanNumber = iszanNumber;
    }

    public boolean isIscomment() {
        return iscomment;
    }

    public void setIscomment(boolean iscomment) {
        this.iscomment = iscomment;
    }

    public int getIscommentNumber() {
        return iscommentNumber;
    }

    public void setIscommentNumber(int iscommentNumber) {
        this.iscommentNumber = iscommentNumber;
    }

    public boolean isIscollect() {
        return iscollect;
    }

    public void setIscollect(boolean iscollect) {
        this.iscollect = iscollect;
    }

    public boolean isIsgifts() {
        return isgifts;
    }

    public void setIsgifts(boolean isgifts) {
        this.isgifts = isgifts;
    }

    public int getIsfavNumber() {
        return isfavNumber;
    }

    public void setIsfavNumber(int isfavNumber) {
        this.isfavNumber = isfavNumber;
    }
}
