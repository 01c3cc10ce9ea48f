/*
 * Receives WeChat's answer to a payment and passes it on at once over the Otto bus as a WXPayResp,
 * without showing anything. The screen handles the intent it was started with and closes straight
 * away.
 */
package com.elsanor.ihair.user.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.squareup.otto.extend.BusProvider;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elsanor.ihair.otto.model.WXPayResp;

/**
 * Entry point for WeChat's answer to a payment: the answer is posted as WXPayResp for the pay
 * screen waiting for it, and this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent passes WeChat's answer in the starting intent to onResp on this object.
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		// Closes straight away, so the user returns to the screen that started the payment.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only the error code and text are passed on; the subscriber decides what counts as
		// success.
		BusProvider.getInstance().post(new WXPayResp(resp.errCode, resp.errStr));
	}
}
