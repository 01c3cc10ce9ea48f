/*
 * Serializable bundle of a shop's detail together with its shampooers, barbers and projects.
 * Serialization succeeds only if HairShopDetail, EmployeeInfo and ShopProjectInfo are all
 * Serializable.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HairShopWithBarberAndProjectInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * shampooers and barbers share the EmployeeInfo type, so only the list a person is placed in
	 * separates the two roles.
	 */
	private ArrayList<EmployeeInfo> shampooers;
	private ArrayList<EmployeeInfo> barbers;
	private HairShopDetail shop;
	private ArrayList<ShopProjectInfo> projects;

	public ArrayList<ShopProjectInfo> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<ShopProjectInfo> projects) {
		this.projects = projects;
	}

	public ArrayList<EmployeeInfo> getShampooers() {
		return shampooers;
	}

	public void setShampooers(ArrayList<EmployeeInfo> shampooers) {
		this.shampooers = shampooers;
	}

	public HairShopDetail getShop() {
		return shop;
	}

	public void setShop(HairShopDetail shop) {
		this.shop = shop;
	}

	public ArrayList<EmployeeInfo> getBarbers() {
		return barbers;
	}

	public void setBarbers(ArrayList<EmployeeInfo> barbers) {
		this.barbers = barbers;
	}

}
