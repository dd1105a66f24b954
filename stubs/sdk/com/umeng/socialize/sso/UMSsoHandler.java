// Stand-in for the Umeng social SDK: a platform single-sign-on handler fed by onActivityResult.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
