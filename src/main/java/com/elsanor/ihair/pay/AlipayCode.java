/*
 * Holds two distinct int flag constants, 1 for pay and 2 for check.
 */
package com.elsanor.ihair.pay;

public class AlipayCode {
	public static final int SDK_PAY_FLAG = 1;

	public static final int SDK_CHECK_FLAG = 2;

}
