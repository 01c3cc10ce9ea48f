/*
 * Entry activity for WeChat callbacks, taking all behavior from Umeng's WXCallbackActivity.
 */
package com.elsanor.ihair.user.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
