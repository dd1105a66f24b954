/*
 * Activity that takes all its behavior from WXCallbackActivity and adds nothing of its own.
 */
package com.norvifen.mseetv.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
