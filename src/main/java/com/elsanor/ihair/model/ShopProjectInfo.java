/*
 * Serializable name and double price of one item on a shop's price list, with the same fields as
 * HairShopProject.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;

/**
 * 美发店价目表中的项目
 */
public class ShopProjectInfo implements Serializable {

	/**
	 * Fixed version so instances still deserialize after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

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
