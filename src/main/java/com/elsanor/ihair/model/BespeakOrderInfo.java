/*
 * Holds one booking order as a flat set of ids, status codes, prices and display strings, plus two
 * nested discount objects, and carries it between Android components as a Parcelable.
 * writeToParcel flattens every field in a fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads the fields back in that same sequence, so the two must always be edited
 * together. The getters and setters only store and return fields, with no checks, so any value
 * passes through unchanged, including null strings and null nested objects.
 */
package com.elsanor.ihair.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BespeakOrderInfo implements Parcelable {
	private int isTenpaySupport;
	private int level;
	private long id;
	private long userid;
	private long shopId;
	private long barberId;
	private int type;
	private int status;
	private int payStatus;// 支付状态
	private int refundStatus;// 退款状态
	private int evalStatus;
	private double prepayDiscount;
	private double prepayPrice;// 预付价
	private double price;// 现价
	/**
	 * Objects built with the no-arg constructor start with barberType set to 1. The Parcel
	 * constructor overwrites it with whatever was written, because field initializers run before
	 * the constructor body.
	 */
	private int barberType = 1;
	private int projectTypeId;
	private String orderStatus;
	private String shopLogo;
	private String code;
	private String username;
	private String projectId;
	private String projectName;
	private String barberName;
	private String barberLogo;
	private String appointTime;
	private String appTime;
	private String mobile;
	private String shopName;
	private String shopAddress;
	private String remark;
	private String addTime;
	/**
	 * The field voucher holds a CouponInfo and the field coupon holds a VouchersInfo; getVoucher
	 * and getCoupon keep that same pairing.
	 */
	private CouponInfo voucher;
	private VouchersInfo coupon;

	public BespeakOrderInfo() {
		super();
	}

	/**
	 * Rebuilds an order from a Parcel positioned where writeToParcel began writing. Values carry
	 * no names, so each read takes whatever comes next. Swapping two reads of the same type
	 * silently swaps those fields, and a type mismatch shifts every later read.
	 */
	public BespeakOrderInfo(Parcel source) {
		super();
		// isTenpaySupport and level are read first, matching the order writeToParcel uses.
		isTenpaySupport = source.readInt();
		level = source.readInt();
		id = source.readLong();
		userid = source.readLong();
		shopId = source.readLong();
		barberId = source.readLong();
		type = source.readInt();
		status = source.readInt();
		payStatus = source.readInt();
		refundStatus = source.readInt();
		evalStatus = source.readInt();
		prepayDiscount = source.readDouble();
		prepayPrice = source.readDouble();
		price = source.readDouble();
		barberType = source.readInt();
		projectTypeId = source.readInt();
		// A null written by writeString comes back as null, so unset text fields return as null
		// rather than as empty strings.
		orderStatus = source.readString();
		shopLogo = source.readString();
		code = source.readString();
		username = source.readString();
		projectId = source.readString();
		projectName = source.readString();
		barberName = source.readString();
		barberLogo = source.readString();
		appointTime = source.readString();
		appTime = source.readString();
		mobile = source.readString();
		shopName = source.readString();
		shopAddress = source.readString();
		remark = source.readString();
		addTime = source.readString();
		// readParcelable reads the class name that writeParcelable stored and uses the given class
		// loader to find that class's CREATOR. A null voucher or coupon was written as a null
		// marker and comes back as null.
		voucher = source.readParcelable(CouponInfo.class.getClassLoader());
		coupon = source.readParcelable(VouchersInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isTenpaySupport);
		dest.writeInt(level);
		dest.writeLong(id);
		dest.writeLong(userid);
		dest.writeLong(shopId);
		dest.writeLong(barberId);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(payStatus);
		dest.writeInt(refundStatus);
		dest.writeInt(evalStatus);
		dest.writeDouble(prepayDiscount);
		dest.writeDouble(prepayPrice);
		dest.writeDouble(price);
		dest.writeInt(barberType);
		dest.writeInt(projectTypeId);
		dest.writeString(orderStatus);
		dest.writeString(shopLogo);
		dest.writeString(code);
		dest.writeString(username);
		dest.writeString(projectId);
		dest.writeString(projectName);
		dest.writeString(barberName);
		dest.writeString(barberLogo);
		dest.writeString(appointTime);
		dest.writeString(appTime);
		dest.writeString(mobile);
		dest.writeString(shopName);
		dest.writeString(shopAddress);
		dest.writeString(remark);
		dest.writeString(addTime);
		dest.writeParcelable(voucher, flags);
		dest.writeParcelable(coupon, flags);
	}

	/**
	 * Android looks up this public static field by name to rebuild BespeakOrderInfo objects from a
	 * Parcel.
	 */
	public static final Creator<BespeakOrderInfo> CREATOR = new Creator<BespeakOrderInfo>() {
		@Override
		public BespeakOrderInfo[] newArray(int size) {
			return new BespeakOrderInfo[size];
		}

		@Override
		public BespeakOrderInfo createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which consumes exactly what one writeToParcel
			// call produced, so several orders written one after another can be read back in turn.
			return new BespeakOrderInfo(source);
		}
	};

	public VouchersInfo getCoupon() {
		return coupon;
	}

	public void setCoupon(VouchersInfo coupon) {
		this.coupon = coupon;
	}

	public CouponInfo getVoucher() {
		return voucher;
	}

	public void setVoucher(CouponInfo voucher) {
		this.voucher = voucher;
	}

	public int getIsTenpaySupport() {
		return isTenpaySupport;
	}

	public void setIsTenpaySupport(int isTenpaySupport) {
		this.isTenpaySupport = isTenpaySupport;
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

	public int getBarberType() {
		return barberType;
	}

	public void setBarberType(int barberType) {
		this.barberType = barberType;
	}

	public int getEvalStatus() {
		return evalStatus;
	}

	public void setEvalStatus(int evalStatus) {
		this.evalStatus = evalStatus;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBarberLogo() {
		return barberLogo;
	}

	public void setBarberLogo(String barberLogo) {
		this.barberLogo = barberLogo;
	}

	public String getAppTime() {
		return appTime;
	}

	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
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

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public double getPrepayDiscount() {
		return prepayDiscount;
	}

	public void setPrepayDiscount(double prepayDiscount) {
		this.prepayDiscount = prepayDiscount;
	}

	public double getPrepayPrice() {
		return prepayPrice;
	}

	public void setPrepayPrice(double prepayPrice) {
		this.prepayPrice = prepayPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getProjectTypeId() {
		return projectTypeId;
	}

	public void setProjectTypeId(int projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getBarberName() {
		return barberName;
	}

	public void setBarberName(String barberName) {
		this.barberName = barberName;
	}

	public long getBarberId() {
		return barberId;
	}

	public void setBarberId(long barberId) {
		this.barberId = barberId;
	}

	public String getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(String appointTime) {
		this.appointTime = appointTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
}
