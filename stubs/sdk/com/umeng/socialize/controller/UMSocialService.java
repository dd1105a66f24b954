// Stand-in for the Umeng social SDK service: shares and sign-ins complete at once with success; no platform is contacted.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMImage media) {
    }

    /** Reports onStart, then onComplete with status 200. */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, 200, entity);
        }
    }

    /** Authorizes at once; the bundle carries a uid and token derived from the platform name. */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        Bundle value = new Bundle();
        value.putString("uid", uid(platform));
        value.putString("access_token", "token_" + uid(platform));
        listener.onComplete(value, platform);
    }

    /** Returns status 200 and a user-info map built from the platform name. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        String name = platform.name().toLowerCase();
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("uid", uid(platform));
        info.put("openid", uid(platform));
        info.put("screen_name", name + "_user");
        info.put("nickname", name + "_user");
        info.put("profile_image_url", "");
        info.put("headimgurl", "");
        info.put("gender", 1);
        listener.onComplete(200, info);
    }

    private static String uid(SHARE_MEDIA platform) {
        return platform.name().toLowerCase() + "_uid";
    }
}
