/*
 * Bean of one order comment: the author, the time and text, the level, the barber and shop it
 * concerns, two parallel picture lists and the replies.
 */
package com.elsanor.ihair.model;

import java.util.ArrayList;

/**
 * 订单评价. images are thumbnails, originalImages the full-size pictures in the same order.
 */
public class GroupPurchaseCommentInfo {

	private String username;
	private String userLogo;
	/**
	 * Kept as the server's string; it is not parsed into a date here.
	 */
	private String addtime;
	private String content;
	/**
	 * A float, so fractional levels such as 4.5 keep their fraction.
	 */
	private float level;
	private long barberId;
	private String barberName;
	private String shopName;
	/**
	 * Paired by index with originalImages, so both lists have to be changed together to stay
	 * aligned.
	 */
	private ArrayList<String> images;
	private ArrayList<String> originalImages;
	/**
	 * Null until set; the getter hands out the stored list, not a copy.
	 */
	private ArrayList<OrderCommentReplyInfo> replies;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public long getBarberId() {
		return barberId;
	}

	public void setBarberId(long barberId) {
		this.barberId = barberId;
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

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public ArrayList<String> getOriginalImages() {
		return originalImages;
	}

	public void setOriginalImages(ArrayList<String> originalImages) {
		this.originalImages = originalImages;
	}

	public ArrayList<OrderCommentReplyInfo> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<OrderCommentReplyInfo> replies) {
		this.replies = replies;
	}

}
