/*
 * Parses a raw Alipay result string into its status and result texts and drops the memo part.
 */
package com.elsanor.ihair.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果, parsed from the string PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...}. resultStatus "9000" means paid. A part that is
 * missing leaves its field null.
 */
public class AlipayResult {

	public String resultStatus;
	public String result;

	public AlipayResult(String rawResult) {
		// Null or empty input returns at once, leaving both fields null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Split only at a ';' that starts the next part, so a ';' inside a value stays in it.
		String[] params = rawResult.split(";(?=(resultStatus|memo|result)=\\{)");
		for (String param : params) {
			// A result part can never match here, since "resultStatus={" needs "Status" after
			// "result". Example: "resultStatus={9000};memo={x};result={ok}" splits into three
			// parts, giving resultStatus 9000 and result ok; the memo part matches neither branch.
			if (param.startsWith("resultStatus={")) {
				resultStatus = getValue(param, "resultStatus");
			} else if (param.startsWith("result={")) {
				result = getValue(param, "result");
			}
		}
	}

	/**
	 * The text between "key={" and the closing '}' of the part.
	 */
	private static String getValue(String param, String key) {
		// Skips the key plus the two characters "={": for resultStatus that is 12 + 2 = 14.
		int start = key.length() + 2;
		// A part with no trailing '}' keeps everything to its end instead of failing.
		int end = param.endsWith("}") ? param.length() - 1 : param.length();
		return param.substring(start, end);
	}

}
