/*
 * Stand-in for Umeng share's com.umeng.socialize.weixin.view.WXCallbackActivity (no registry
 * serves the Umeng share SDK), the screen WeChat calls back into. WeChat starts it with its
 * answer in the intent's extras (BaseResp.toBundle: "_wxapi_baseresp_errcode"); like the SDK's
 * handler it hands that answer to the share waiting for it (ShareAction.onWeChatResponse) and
 * closes at once. An intent without an answer is dropped.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.ShareAction;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().hasExtra("_wxapi_baseresp_errcode")) {
			ShareAction.onWeChatResponse(getIntent().getIntExtra("_wxapi_baseresp_errcode", 0));
		}
		finish();
	}
}
