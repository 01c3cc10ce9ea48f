/*
 * Serializable pairing of one HairShopDetail with one EmployeeInfo. Both are written along with
 * it, so each must be Serializable for serialization to succeed.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;

/**
 * 理发师详情----理发师及其所在美发店
 */
public class DesignerWithShopInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private HairShopDetail shop;
	private EmployeeInfo barber;

	public HairShopDetail getShop() {
		return shop;
	}

	public void setShop(HairShopDetail shop) {
		this.shop = shop;
	}

	public EmployeeInfo getBarber() {
		return barber;
	}

	public void setBarber(EmployeeInfo barber) {
		this.barber = barber;
	}

}
