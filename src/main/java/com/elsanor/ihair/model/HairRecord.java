/*
 * Bean of one hair service record: id, time, barber and shop names, price, the list of services
 * and the list of large pictures.
 */
package com.elsanor.ihair.model;

import java.util.ArrayList;

/**
 * 美发记录
 */
public class HairRecord {

	private long id;
	/**
	 * Kept as the server's string; it is not parsed into a date here.
	 */
	private String addtime;
	private String barberName;
	private String shopName;
	private double price;
	/**
	 * Service names as plain strings; both lists are null until set and are returned by reference.
	 */
	private ArrayList<String> services;
	private ArrayList<String> maxImages;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getBarberName() {
		return barberName;
	}

	public void setBarberName(String barberName) {
		this.barberName = barberName;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public ArrayList<String> getServices() {
		return services;
	}

	public void setServices(ArrayList<String> services) {
		this.services = services;
	}

	public ArrayList<String> getMaxImages() {
		return maxImages;
	}

	public void setMaxImages(ArrayList<String> maxImages) {
		this.maxImages = maxImages;
	}

}
