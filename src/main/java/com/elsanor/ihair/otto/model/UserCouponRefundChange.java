package com.elsanor.ihair.otto.model;

/**
 * 退优惠券 成功
 *
 */
public class UserCouponRefundChange {

}
