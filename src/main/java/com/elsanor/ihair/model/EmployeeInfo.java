/*
 * Serializable bean of one barber: identity and pictures, shop, counts, rating, follow state,
 * popularity, distance, and lists of works, projects and promotions. Being Serializable, writing
 * it requires HairWorksInfo, ProjectBarberInfo and PromotionInfo to be serializable as well, or
 * NotSerializableException is thrown. Every getter returns the stored value or list directly, with
 * no copying or defaults.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 理发师 (发型师/洗头艺术家). distance is in km.
 */
public class EmployeeInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable after compatible field changes; changing it
	 * makes older copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A long, unlike the int ids of the city and district beans.
	 */
	private long id;
	private String name;
	private String logo;
	private String maxLogo;
	private String intro;
	private int status;
	private long shopId;
	private String shopName;
	private String shopGroupName;
	private int commentCount;
	private int orderCount;
	/**
	 * Held as text rather than a number, so no arithmetic is done on it here.
	 */
	private String praiseRate;
	private int attentionCount;
	private int attentionStatus;
	private int promotionCount;
	private double popularity;
	/**
	 * Kilometres, as a double; round or format it before display.
	 */
	private double distance;
	/**
	 * The three lists are null until set, and their getters return the stored lists themselves.
	 */
	private ArrayList<HairWorksInfo> works;
	private ArrayList<ProjectBarberInfo> projects;
	private ArrayList<PromotionInfo> promotions;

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

	public String getMaxLogo() {
		return maxLogo;
	}

	public void setMaxLogo(String maxLogo) {
		this.maxLogo = maxLogo;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopGroupName() {
		return shopGroupName;
	}

	public void setShopGroupName(String shopGroupName) {
		this.shopGroupName = shopGroupName;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public String getPraiseRate() {
		return praiseRate;
	}

	public void setPraiseRate(String praiseRate) {
		this.praiseRate = praiseRate;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}

	public int getAttentionStatus() {
		return attentionStatus;
	}

	public void setAttentionStatus(int attentionStatus) {
		this.attentionStatus = attentionStatus;
	}

	public int getPromotionCount() {
		return promotionCount;
	}

	public void setPromotionCount(int promotionCount) {
		this.promotionCount = promotionCount;
	}

	public double getPopularity() {
		return popularity;
	}

	public void setPopularity(double popularity) {
		this.popularity = popularity;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public ArrayList<HairWorksInfo> getWorks() {
		return works;
	}

	public void setWorks(ArrayList<HairWorksInfo> works) {
		this.works = works;
	}

	public ArrayList<ProjectBarberInfo> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<ProjectBarberInfo> projects) {
		this.projects = projects;
	}

	public ArrayList<PromotionInfo> getPromotions() {
		return promotions;
	}

	public void setPromotions(ArrayList<PromotionInfo> promotions) {
		this.promotions = promotions;
	}

}
