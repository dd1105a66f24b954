/*
 * Shared static values: the my-info refresh broadcast action, origin codes passed under the
 * fromType key, popup operation codes, default upload picture and video sizes, and the coin ratio
 * where 1 yuan equals 1250 coins, so 10 yuan is 12500 coins.
 */
package com.norvifen.mseetv;

/**
 *         存储常量
 */
public class Constant {

    public static final String ACTION_REFRESH_MY_INFO = "action_refresh_my_info";
    public static final int FROM_VIDEODETAIL = 0;
    public static final int FROM_PERSONALPAGE = 1;
    public static final String FROM_TYPEKEY = "fromType";
    
    //弹窗操作
    public static final int OPREATE_POPUP_TOMAIN = 10000;
    public static final int OPREATE_POPUP_REPORT = 10001;
    public static final int OPREATE_POPUP_DELETE = 10002;
    public static final int OPREATE_POPUP_ATTENTION = 10003;
    
    //上传图片大小
    public static final int DEFALUT_PICTURE_WIDTH = 646;
    public static final int DEFALUT_PICTURE_HEIGHT = 915;
    //上传视频的大小
    public static final int DEFALUT_VIDEO_WIDTH = 480;  	//默认480
    public static final int DEFALUT_VIDEO_HEIGHT = 480; 	//默认480
    
    
    //爱币和人名币比率，1  元 等于 1250 爱币
    public static final int COIN_TO_RMB_RATIO = 1250;
    
}
