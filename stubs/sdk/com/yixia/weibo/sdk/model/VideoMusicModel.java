// Stand-in for the Yixia SDK model of a background-music / theme entry.
package com.yixia.weibo.sdk.model;

public class VideoMusicModel {

    public String effectName;
    public String effectPath;
    public String effectNameChinese;
    public String themeUrl;
    public String category;
    public String musicPath;
    public String musicName;
    public String musicTitle;
    public int index;
    private boolean local;

    public void setLocal(boolean local) {
        this.local = local;
    }
}
