/*
 * Holds the list of refundable vouchers; the getter returns the stored list itself, so callers
 * edit it in place.
 */
package com.elsanor.ihair.model;

import java.util.ArrayList;

/**
 * 可退款的约惠券 (user/voucher/refund/all.do)
 */
public class CouponRefundInfo {

	private ArrayList<CouponInfo> vouchers;

	public ArrayList<CouponInfo> getVouchers() {
		return vouchers;
	}

	public void setVouchers(ArrayList<CouponInfo> vouchers) {
		this.vouchers = vouchers;
	}

}
