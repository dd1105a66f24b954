/*
 * Wraps a UMSocialService. setShareEntity fills in the share text and image. startThirdlogin runs
 * two steps, OAuth verification and then a profile fetch, and hands the resulting string map to
 * LoginActivity.getInstance().startThirdLogin. Failure paths hide LoginActivity's progress dialog
 * and toast login_failed, and a cancel only hides the dialog. A LoginActivity instance is
 * therefore needed for the whole flow.
 */
package com.norvifen.mseetv.module.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.utils.Utils;
import com.norvifen.mseetv.wxapi.ShareEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方平台授权登录和分享内容设置
 */
public class ThirdplatformUtils {

    private Context context;
    private UMSocialService mController;

    public ThirdplatformUtils(Context context, UMSocialService mController) {
        this.context = context;
        this.mController = mController;
    }

    /** 设置分享内容：文字和链接，有图片时带上图片 */
    public void setShareEntity(ShareEntity shareEntity) {
        String content = shareEntity.getShareContent();
        if (!TextUtils.isEmpty(shareEntity.getShareUrl())) {
            content = (content == null ? "" : content + " ") + shareEntity.getShareUrl();
        }
        mController.setShareContent(content);
        // Media is set only when an image url is present; otherwise this method does not touch it.
        if (!TextUtils.isEmpty(shareEntity.getShareImageUrl())) {
            mController.setShareMedia(new UMImage(context, shareEntity.getShareImageUrl()));
        }
    }

    /** 授权，取平台用户信息，再交给 LoginActivity 登录 */
    public void startThirdlogin(final SHARE_MEDIA platform) {
        mController.doOauthVerify(context, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // The profile step needs the uid from the OAuth bundle. A missing bundle or an
                // empty uid counts as a failure.
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    getPlatformInfo(platform, value.getString("uid"));
                } else {
                    loginFailed();
                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                loginFailed();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                LoginActivity.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * Second step. It needs status 200 and a non-null map, and builds the fields LoginActivity
     * expects from the platform's profile.
     */
    private void getPlatformInfo(final SHARE_MEDIA platform, final String uid) {
        mController.getPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status != 200 || info == null) {
                    loginFailed();
                    return;
                }
                // Weixin names its fields nickname, headimgurl and sex. Other platforms are read
                // through screen_name, profile_image_url and gender.
                boolean weixin = platform == SHARE_MEDIA.WEIXIN;
                HashMap<String, String> map = new HashMap<String, String>();
                // third_username is kept as the login name of the account, so it is the platform uid.
                map.put("third_username", uid);
                map.put("uid", uid);
                map.put("type", platform.toString());
                map.put("nickname", value(info, weixin ? "nickname" : "screen_name"));
                map.put("header_small", value(info, weixin ? "headimgurl" : "profile_image_url"));
                map.put("sex", value(info, weixin ? "sex" : "gender"));
                LoginActivity.getInstance().startThirdLogin(map);
            }
        });
    }

    /**
     * A missing key gives "" instead of "null", so every map value is a non-null string.
     */
    private static String value(Map<String, Object> info, String key) {
        Object o = info.get(key);
        return o == null ? "" : String.valueOf(o);
    }

    /**
     * Shared by OAuth errors, a missing uid and a failed profile fetch.
     */
    private void loginFailed() {
        LoginActivity.getInstance().hideProgressDialog();
        Utils.ToastS(context.getString(R.string.login_failed));
    }
}
