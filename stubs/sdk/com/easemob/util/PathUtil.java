// Stand-in for the IM SDK: folders for chat images, videos and voice files.
package com.easemob.util;

import java.io.File;

import android.content.Context;

import com.easemob.chat.EMChat;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVideoPath() {
        return dir("video");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    /**
     * Makes the folder on first use, whereas the SDK sets these folders up earlier in initDirs.
     */
    private File dir(String name) {
        Context context = EMChat.getInstance().getAppContext();
        File base = context != null ? context.getFilesDir()
                : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(new File(base, "chat"), name);
        dir.mkdirs();
        return dir;
    }
}
