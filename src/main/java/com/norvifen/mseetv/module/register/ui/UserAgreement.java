/*
 * Shows the static user-agreement layout under its string-resource title; nothing is loaded or
 * handled beyond that.
 */
package com.norvifen.mseetv.module.register.ui;

import android.os.Bundle;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseActivity;

// 用户协议
public class UserAgreement extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_agreement);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setTitleName(getString(R.string.user_agreement_title));
    }
}
