/*
 * Serializable description of one service a barber offers, tied to a shop and a barber by long
 * ids, with its name and price fields.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;

/**
 * 理发师的服务项目. id is the shop project id used for booking.
 */
public class ProjectBarberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	/**
	 * name and projectName are separate strings; setting one never fills the other.
	 */
	private String projectName;
	/**
	 * Unlike price and originalPrice this is a String, so it is never compared numerically here
	 * and can hold non-numeric text.
	 */
	private String lowerPrice;
	private double price;
	private double originalPrice;
	/**
	 * An int type id; ProjectInfo groups these projects under a type whose id is also an int.
	 */
	private int projectTypeId;
	/**
	 * shopId and barberId are longs that stay 0 when never set.
	 */
	private long shopId;
	private long barberId;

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

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getLowerPrice() {
		return lowerPrice;
	}

	public void setLowerPrice(String lowerPrice) {
		this.lowerPrice = lowerPrice;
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

	public int getProjectTypeId() {
		return projectTypeId;
	}

	public void setProjectTypeId(int projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public long getBarberId() {
		return barberId;
	}

	public void setBarberId(long barberId) {
		this.barberId = barberId;
	}

}
