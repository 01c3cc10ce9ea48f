/*
 * Integer codes 1 to 5 for order states: booked, confirmed, finished, cancelled and past its date.
 */
package com.elsanor.ihair.constant;

public class OrderCode {
	public static final int ORDER_BOOK = 1;
	public static final int ORDER_COMFIRM = 2;
	public static final int ORDER_FINISH = 3;
	public static final int ORDER_CANCEL = 4;
	public static final int ORDER_OVER_DATE = 5;
}
