/*
 * One row of a shop list, keyed by id, with distance, prices and counts for display; plain getters
 * and setters with no checks.
 */
package com.elsanor.ihair.model;

/**
 * 美发店列表中的一个店. distance is in km.
 */
public class HairShopInfo {

	/**
	 * The only identifier in the row; HairShopDetail has no id field of its own.
	 */
	private long id;
	private String name;
	private String logo;
	private int promotionFlag;
	/**
	 * Unlike HairShopDetail, no coordinates are held here; the distance comes already computed.
	 */
	private double distance;
	private int type;
	private int commentCount;
	private double level;
	/**
	 * price and originalPrice are independent doubles; nothing here keeps price at or below
	 * originalPrice.
	 */
	private double price;
	private double originalPrice;
	private int orderCount;
	/**
	 * An int defaulting to 0 when unset; no values are given a meaning in this class.
	 */
	private int payment;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getPromotionFlag() {
		return promotionFlag;
	}

	public void setPromotionFlag(int promotionFlag) {
		this.promotionFlag = promotionFlag;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public double getLevel() {
		return level;
	}

	public void setLevel(double level) {
		this.level = level;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

}
