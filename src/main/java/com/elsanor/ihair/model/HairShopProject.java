/*
 * Name and double price of one priced shop project; it has the same fields as ShopProjectInfo but
 * is not Serializable.
 */
package com.elsanor.ihair.model;

/**
 * 美发店项目价格
 */
public class HairShopProject {

	private String name;
	private double price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}
