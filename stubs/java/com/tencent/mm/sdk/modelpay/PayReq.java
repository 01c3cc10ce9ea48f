/*
 * Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (no registry serves the
 * old com.tencent.mm.sdk packages). Holds the fields of a WeChat pay request.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * Unlike the SDK's, not a BaseReq and with no checkArgs.
 */
public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
