/*
 * Plain holder, not Parcelable, for a timed sale: a current time, the start and end of the
 * promotion window, and the promotions in it. The class only stores these values and never
 * compares the three times.
 */
package com.elsanor.ihair.model;

import java.util.ArrayList;

public class LimitTimePurchaseInfo {
	private long currentTime;
	private long promotionBeginTime;
	private long promotionEndTime;
	/**
	 * Starts empty, but setPromotions stores its argument unchanged, null included.
	 */
	private ArrayList<PromotionInfo> promotions = new ArrayList<PromotionInfo>();

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	public long getPromotionBeginTime() {
		return promotionBeginTime;
	}

	public void setPromotionBeginTime(long promotionBeginTime) {
		this.promotionBeginTime = promotionBeginTime;
	}

	public long getPromotionEndTime() {
		return promotionEndTime;
	}

	public void setPromotionEndTime(long promotionEndTime) {
		this.promotionEndTime = promotionEndTime;
	}

	public ArrayList<PromotionInfo> getPromotions() {
		return promotions;
	}

	public void setPromotions(ArrayList<PromotionInfo> promotions) {
		this.promotions = promotions;
	}
}
