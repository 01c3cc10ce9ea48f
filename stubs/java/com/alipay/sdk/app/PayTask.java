/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (no registry serves it, and Alipay
 * cannot be reached here). It answers as the SDK does when a payment does not go through:
 * resultStatus 6002 (network error). Only a test's own call to setPaid(true) makes it answer
 * 9000 (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid = false;

	/**
	 * For tests only: whether pay() answers paid (9000) or not paid (6002).
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Blocks like the SDK and returns its result string:
	 * resultStatus={...};memo={...};result={...}
	 */
	public String pay(String orderInfo) {
		// Answers at once with a fixed string and contacts no server; 6002 unless setPaid(true)
		// was called.
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6002};memo={网络连接出错};result={}";
	}
}
