/*
 * Generic Gson wrapper that pairs a list of items from list_content with album-level totals and an
 * intro text. Gson can only build the elements when it is given the full parameterized type, such
 * as a TypeToken of Pictures<Picture>, because T alone tells it nothing.
 */
package com.norvifen.mseetv.module.video.details.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pictures<T> {
    @SerializedName("list_content")
    public List<T> list;

    /**
     * Only albumIntro has a setter, but every field is public, so callers can still assign the
     * others directly.
     */
    @SerializedName("ctime")
    public long ctime;

    @SerializedName("visit_count")
    public int visitCount;

    @SerializedName("like_count")
    public int likeCount;

    @SerializedName("album_intro")
    public String albumIntro;

    public List<T> getList() {
        return list;
    }

    public long getCtime() {
        return ctime;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }
}
