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

    public void setLocal(boolean local) {
    }
}
