/*
 * Event carrying the long id of an order whose refund was requested.
 */
package com.elsanor.ihair.otto.model;

/**
 * 订单申请退款
 *
 */
public class OrderRefund {

	private long orderId;

	public OrderRefund(long orderId) {
		super();
		this.orderId = orderId;
	}

}
