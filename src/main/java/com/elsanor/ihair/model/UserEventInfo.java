/*
 * Serializable record of a promotion the user has claimed, with its id, promotion name and price.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;

/**
 * 领取的约惠
 */
public class UserEventInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The record's own long id; nothing here links it to a PromotionInfo id.
	 */
	private long id;
	private String promotionName;
	private double price;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}
