/*
 * A bare Dialog with no layout or behaviour of its own; callers set its content and lifecycle.
 */
package com.norvifen.mseetv.module.beautyhome.view;

import android.app.Dialog;
import android.content.Context;

/** The recharge prompt VideoDetailsActivity keeps a handle on and cancels when it closes. */
public class RechargeDialog extends Dialog {

    public RechargeDialog(Context context) {
        super(context);
    }
}
