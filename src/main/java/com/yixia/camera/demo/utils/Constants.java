/*
 * Holds fixed names and numbers used by the camera demo: the order of themes and filters, themes
 * and filters barred from use, theme version numbers, third-party authorization codes and a source
 * tag. Order within each array is kept as written. None of these values are computed.
 */
package com.yixia.camera.demo.utils;

/**
 * All members are static final fields set when the class loads. There are no methods.
 */
public class Constants {

    /**
     * 商店特效名称
     */
    public static final String THEME_STORE_EFFECTNAME = "商店";
    /**
     * 无音乐
     */
    public static final String NONE_MUSIC_EFFECTNAME_CHINESE = "无音乐";

    /**
     * 主题顺序
     */
    public static final String[] THEME_ORDER = new String[]{
            "Empty",
            "1980",
            "Snow",
            "Sakura",
            "Honey",
            "Xkx",
    };
    /**
     * 主题版本号
     */
    public static final int[] THEME_VERSION = new int[]{
            2,
            2,
            2,
            2
    };
    /**
     * 滤镜顺序
     */
    public static final String[] THEME_FILTER_ORDER = new String[]{
            "MSFilter",
            "MSMeiYan",
            "MSBiKong",
            "MSRiXi",
            "MSQingTou",
            "MSWenYi",
            "MSBaiYe",
            "MSGanLanShu",
            "MSFuGu",
            "MSBingChuan",
            "MSNuanYang",
            "MSSenLin",
            "MSLiZi",
            "MSLOMO"
    };
    /**
     * 禁止录制mv 请在此设置mv名称，forbidden mv be set.
     */
    public static final String[] FORBIDDEN_MV_ORDER = new String[]{
            "Sakura",
            "Honey",
    };
    /**
     * 禁止使用的滤镜，请在此设置滤镜名称，forbidden Filter be set.
     */
    public static final String[] FORBIDDEN_FILTER_ORDER = new String[]{
            "BiKong",
            "BaiYe",
    };
    /**
     * 第三方授权
     */
    public static final int THIRDPLATFORM_AUTHORITY = 10000;
    /**
     * Sits one above THIRDPLATFORM_AUTHORITY (10000), so the two authorization codes stay
     * distinct.
     */
    public static final int SINA_AUTHORITY = 10001;
    /**
     * 来源标识
     */
    public static final String OID = "miaopai";

}
