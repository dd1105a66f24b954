/*
 * Passes the text straight to Utils.ToastN; the context argument is never used.
 */
package com.yixia.camera.demo.utils;

import android.content.Context;

import com.norvifen.mseetv.utils.Utils;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        Utils.ToastN(text);
    }
}
