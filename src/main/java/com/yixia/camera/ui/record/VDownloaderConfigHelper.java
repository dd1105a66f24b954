/*
 * Static downloader settings: notification target class, title, text and icon, plus content
 * authority and package name. Every field is public and mutable, and the three unset fields stay
 * null.
 */
package com.yixia.camera.ui.record;

import com.norvifen.mseetv.R;

/**
 * Configuration of the downloader: authority, notification, icon, etc.
 */
public final class VDownloaderConfigHelper {

    public static Class<?> NOTIFICATION_CLASS;

    public static String NOTIFICATION_CONTENT_TITLE;
    public static String NOTIFICATION_CONTENT_TEXT;
    public static int NOTIFICATION_ICON = R.drawable.ic_launcher;// Notification
                                                                 // icon

    public static String AUTHORITY = "com.yixia.videoeditor.vdownloader";
    public static String PACKAGE_NAME = "com.yixia.videoeditor";

}
