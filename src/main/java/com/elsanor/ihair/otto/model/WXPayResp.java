/*
 * Immutable event holding a WeChat payment response's error code and error string, both fixed at
 * construction.
 */
package com.elsanor.ihair.otto.model;

/**
 * 微信支付结果, carrying the errCode (0 is success) and errStr of the WeChat response.
 *
 */
public class WXPayResp {

	private int errCode;
	private String errStr;

	/**
	 * Values are kept as given; nothing here checks errCode.
	 */
	public WXPayResp(int errCode, String errStr) {
		super();
		this.errCode = errCode;
		this.errStr = errStr;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrStr() {
		return errStr;
	}

}
