/*
 * Serializable holder for one hair shop's detail (name, logo, pictures, counts, flags, rating,
 * position and contact text), each read and written through a plain getter and setter pair with no
 * checks between fields.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 美发店详情
 */
public class HairShopDetail implements Serializable {

	/**
	 * Fixed serial version, so serialized instances keep deserializing across changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String logo;
	/**
	 * Null until set; the setter keeps the caller's list itself rather than a copy, so later edits
	 * to that list show through this object.
	 */
	private ArrayList<String> images;
	/**
	 * The int counts and flags default to 0 when no value is set.
	 */
	private int orderCount;
	private int promotionFlag;
	private int type;
	private int status;
	private int commentCount;
	private double level;
	private String address;
	/**
	 * lat and lng default to 0.0 when never set, which cannot be told apart from a real coordinate
	 * of zero.
	 */
	private double lat;
	private double lng;
	private String telephone;
	private String intro;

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

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getPromotionFlag() {
		return promotionFlag;
	}

	public void setPromotionFlag(int promotionFlag) {
		this.promotionFlag = promotionFlag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
