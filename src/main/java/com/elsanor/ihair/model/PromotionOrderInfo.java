/*
 * Holds one promotion order and moves it between Android components as a Parcelable. It carries
 * ids for the order, promotion, user, barber and shop, plus status codes, pay data, contact and
 * time strings, the nested promotion, a voucher list and a coupon. writeToParcel and the Parcel
 * constructor share one positional layout, and CREATOR hands framework unparceling to that
 * constructor. The nested promotion and coupon travel as Parcelables of their own, and the
 * vouchers travel as a generic list. The no-argument constructor yields an empty order to fill
 * through setters.
 */
package com.elsanor.ihair.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PromotionOrderInfo implements Parcelable {
	private long id;
	private long promotionId;
	private long userid;
	private long barberId;
	private long shopId;
	private int quantity;
	/**
	 * These status fields are raw int codes; this class gives the values no meaning and checks
	 * none of them.
	 */
	private int status;
	private int deleteStatus;
	private int evalStatus;
	private int payStatus;
	private int refundStatus;
	private int userCouponId;
	private int payway;
	private double amount = 0;
	private String mobile;
	private String addtime;
	private String openUdid;
	private String appointTime;
	private PromotionInfo promotion;
	/**
	 * Starts empty; setVouchers stores its argument unchanged.
	 */
	private ArrayList<CouponInfo> vouchers = new ArrayList<CouponInfo>();
	private VouchersInfo coupon;

	public VouchersInfo getCoupon() {
		return coupon;
	}

	public void setCoupon(VouchersInfo coupon) {
		this.coupon = coupon;
	}

	public long getBarberId() {
		return barberId;
	}

	public void setBarberId(long barberId) {
		this.barberId = barberId;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getOpenUdid() {
		return openUdid;
	}

	public void setOpenUdid(String openUdid) {
		this.openUdid = openUdid;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public int getPayway() {
		return payway;
	}

	public void setPayway(int payway) {
		this.payway = payway;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getEvalStatus() {
		return evalStatus;
	}

	public void setEvalStatus(int evalStatus) {
		this.evalStatus = evalStatus;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public int getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(int refundStatus) {
		this.refundStatus = refundStatus;
	}

	public ArrayList<CouponInfo> getVouchers() {
		return vouchers;
	}

	public void setVouchers(ArrayList<CouponInfo> vouchers) {
		this.vouchers = vouchers;
	}

	public PromotionInfo getPromotion() {
		return promotion;
	}

	public void setPromotion(PromotionInfo promotion) {
		this.promotion = promotion;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(long promotionId) {
		this.promotionId = promotionId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getUserCouponId() {
		return userCouponId;
	}

	public void setUserCouponId(int userCouponId) {
		this.userCouponId = userCouponId;
	}

	public int getDeleteStatus() {
		return deleteStatus;
	}

	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(promotionId);
		dest.writeLong(userid);
		dest.writeLong(barberId);
		dest.writeLong(shopId);
		dest.writeInt(quantity);
		dest.writeInt(status);
		dest.writeInt(deleteStatus);
		dest.writeInt(evalStatus);
		dest.writeInt(payStatus);
		dest.writeInt(refundStatus);
		dest.writeInt(userCouponId);
		// deleteStatus is written a second time at this position, and the constructor reads an int
		// at the same position. Dropping only one side would shift payway and every later value by
		// one slot.
		dest.writeInt(deleteStatus);
		dest.writeInt(payway);
		dest.writeDouble(amount);
		dest.writeString(mobile);
		dest.writeString(addtime);
		dest.writeString(openUdid);
		dest.writeString(appointTime);
		// writeParcelable records the object's class name before its data, so the reader needs a
		// class loader that can find that class. A null promotion or coupon comes back as null.
		dest.writeParcelable(promotion, flags);
		// writeList tags each element with its type, and the reader appends into the list the
		// vouchers field already holds.
		dest.writeList(vouchers);
		dest.writeParcelable(coupon, flags);
	}

	public static final Creator<PromotionOrderInfo> CREATOR = new Creator<PromotionOrderInfo>() {
		@Override
		public PromotionOrderInfo[] newArray(int size) {
			return new PromotionOrderInfo[size];
		}

		@Override
		public PromotionOrderInfo createFromParcel(Parcel source) {
			return new PromotionOrderInfo(source);
		}
	};

	/**
	 * Field initializers run first, so vouchers is an empty list here and readList adds to it.
	 * Each read must follow the write order exactly.
	 */
	public PromotionOrderInfo(Parcel source) {
		id = source.readLong();
		promotionId = source.readLong();
		userid = source.readLong();
		barberId = source.readLong();
		shopId = source.readLong();
		quantity = source.readInt();
		status = source.readInt();
		deleteStatus = source.readInt();
		evalStatus = source.readInt();
		payStatus = source.readInt();
		refundStatus = source.readInt();
		userCouponId = source.readInt();
		// Matches the second deleteStatus write and overwrites the value read a few lines above
		// with the same number.
		deleteStatus = source.readInt();
		payway = source.readInt();
		amount = source.readDouble();
		mobile = source.readString();
		addtime = source.readString();
		openUdid = source.readString();
		appointTime = source.readString();
		promotion = source.readParcelable(PromotionInfo.class.getClassLoader());
		source.readList(vouchers, VouchersInfo.class.getClassLoader());
		coupon = source.readParcelable(VouchersInfo.class.getClassLoader());
	}

	/**
	 * Numeric fields start at 0, strings and nested objects at null, and vouchers as an empty
	 * list.
	 */
	public PromotionOrderInfo() {
		super();
	}

}
