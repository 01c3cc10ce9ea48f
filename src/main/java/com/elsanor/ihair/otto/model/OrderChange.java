/*
 * Event for a change to an order, carrying its long id and an int type fixed at construction.
 */
package com.elsanor.ihair.otto.model;

/**
 * 订单状态改变 (type 5 评价, 11 取消)
 *
 */
public class OrderChange {

	private long orderId;
	private int type;

	public OrderChange(long orderId, int type) {
		super();
		this.orderId = orderId;
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
