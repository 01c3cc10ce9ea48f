/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (no registry serves
 * the old com.tencent.mm.sdk packages, and WeChat itself is not here). The API it makes answers a
 * pay request as WeChat does when the user leaves without paying: WeChat starts the app's
 * <package>.wxapi.WXPayEntryActivity with its answer in the intent's extras, errCode -2. Only a
 * test's own call to setPaid(true) makes it answer paid (errCode 0). handleIntent reads that
 * answer back and hands it to the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String ERR_STR = "_wxapi_baseresp_errstr";

	private static volatile boolean paid = false;

	/**
	 * For tests only: whether WeChat answers a pay request paid (0) or left unpaid (-2).
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				// Always true in this stub, while the SDK's registerApp can answer false, for one
				// when WeChat is not installed.
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				// The request's fields go unread: the SDK checks them first and answers false when
				// they are incomplete, while this stub always goes on and returns true.
				Intent answer = new Intent();
				answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				answer.putExtra(ERR_CODE, paid ? 0 : -2);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				resp.errStr = intent.getStringExtra(ERR_STR);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
