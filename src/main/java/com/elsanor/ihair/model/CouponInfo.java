/*
 * Describes one coupon: an id, an amount, type and status codes, a code string, a validity window
 * stored as text, and the shop, barber, order and promotion it relates to. It moves between
 * components as a Parcelable and is also parceled inside BespeakOrderInfo. writeToParcel and the
 * Parcel constructor must keep the same field sequence. Equality depends on the id alone.
 */
package com.elsanor.ihair.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInfo implements Parcelable {

	private long id;
	private double amount;
	private int type;
	private int status;
	private int refundStatus;
	private String code;
	/**
	 * Both validity bounds are kept as strings exactly as supplied; nothing in this class parses
	 * or compares them.
	 */
	private String useBeginTime;
	private String useEndTime;
	private String barberName;
	private String shopName;
	private long orderLogId;
	private String promotionName;
	private String promotionShortIntro;
	private String promotionLogo;
	private long promotionLogId;

	/**
	 * Two coupons are equal exactly when their ids match, whatever their other fields hold. For
	 * example, a coupon with id 7 and amount 10.0 equals one with id 7 and amount 20.0. A null or
	 * non-CouponInfo argument gives false, and instanceof lets subclass instances compare equal
	 * too.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof CouponInfo) {
			CouponInfo info = (CouponInfo) o;
			if (this.id == info.id) {
				return true;
			}
		}
		return false;
	}

	public CouponInfo() {
		super();
	}

	/**
	 * All fields are read in the same order that writeToParcel writes them.
	 */
	public CouponInfo(Parcel source) {
		super();
		id = source.readLong();
		amount = source.readDouble();
		type = source.readInt();
		status = source.readInt();
		refundStatus = source.readInt();
		code = source.readString();
		useBeginTime = source.readString();
		useEndTime = source.readString();
		barberName = source.readString();
		shopName = source.readString();
		// orderLogId is read between the shopName and promotionName strings because writeToParcel
		// writes it there. Moving either call alone would misread every field after it.
		orderLogId = source.readLong();
		promotionName = source.readString();
		promotionShortIntro = source.readString();
		promotionLogo = source.readString();
		promotionLogId = source.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeDouble(amount);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(refundStatus);
		dest.writeString(code);
		dest.writeString(useBeginTime);
		dest.writeString(useEndTime);
		dest.writeString(barberName);
		dest.writeString(shopName);
		dest.writeLong(orderLogId);
		dest.writeString(promotionName);
		dest.writeString(promotionShortIntro);
		dest.writeString(promotionLogo);
		dest.writeLong(promotionLogId);
	}

	/**
	 * Android finds this public static field by name to rebuild CouponInfo objects, including when
	 * BespeakOrderInfo reads its voucher through readParcelable.
	 */
	public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
		@Override
		public CouponInfo[] newArray(int size) {
			return new CouponInfo[size];
		}

		@Override
		public CouponInfo createFromParcel(Parcel source) {
			return new CouponInfo(source);
		}
	};

	public long getOrderLogId() {
		return orderLogId;
	}

	public void setOrderLogId(long orderLogId) {
		this.orderLogId = orderLogId;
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

	public String getPromotionShortIntro() {
		return promotionShortIntro;
	}

	public void setPromotionShortIntro(String promotionShortIntro) {
		this.promotionShortIntro = promotionShortIntro;
	}

	public long getPromotionLogId() {
		return promotionLogId;
	}

	public void setPromotionLogId(long promotionLogId) {
		this.promotionLogId = promotionLogId;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public String getPromotionLogo() {
		return promotionLogo;
	}

	public void setPromotionLogo(String promotionLogo) {
		this.promotionLogo = promotionLogo;
	}

	public int getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(int refundStatus) {
		this.refundStatus = refundStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUseBeginTime() {
		return useBeginTime;
	}

	public void setUseBeginTime(String useBeginTime) {
		this.useBeginTime = useBeginTime;
	}

	public String getUseEndTime() {
		return useEndTime;
	}

	public void setUseEndTime(String useEndTime) {
		this.useEndTime = useEndTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
