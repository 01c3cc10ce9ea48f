/*
 * Carries the Alipay order string exactly as received; nothing here decodes its URL encoding.
 */
package com.elsanor.ihair.model;

/**
 * 支付宝订单信息, URL-encoded
 */
public class PayInfo {

	private String payInfo;

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

}
