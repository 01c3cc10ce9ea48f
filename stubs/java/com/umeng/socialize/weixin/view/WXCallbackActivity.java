/*
 * Stand-in for Umeng share's com.umeng.socialize.weixin.view.WXCallbackActivity (no registry
 * serves the Umeng share SDK), the screen WeChat calls back into. WeChat is not installed here,
 * so there is no answer to hand on: it closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
