/*
 * Parcelable holder for one promotion, as a list row and, when filled from the detail, with its
 * integral values, limits, favor price and coupon list. Instances pass between Android components
 * by flattening every field into a Parcel in writeToParcel and reading them back in the same order
 * in the Parcel constructor, which CREATOR calls. The nested vouchers travel through
 * VouchersInfo's own parcel code, so a change to either class's field order must be made on both
 * its write and read sides.
 */
package com.elsanor.ihair.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 约惠 (团购). distance is in km. integral .. favorName and coupons come only with the detail
 * (user/promotion/info_v2.do); volume 0 means no overall limit. selectVouchersInfo is the voucher
 * the user picked on this device, not server data.
 */
public class PromotionInfo implements Parcelable {
	private long id;
	private String name;
	private String logo;
	private String shortIntro;
	/**
	 * price and marketPrice are independent doubles; nothing here keeps one below the other.
	 */
	private double price;
	private double marketPrice;
	/**
	 * Every int count and limit below stays 0 when the source leaves it out.
	 */
	private int sold;
	private int commentCount;
	private double distance;
	private String district;
	private String shopName;
	private long barberId;
	private String barberName;
	private String projectName;
	private int scope;
	private String orderEndTime;
	private int integral;
	private int addIntegral;
	private String integralExplain;
	private int offsetEnabled;
	private int volume;
	/**
	 * stock and userStock are plain ints; nothing here checks them against volume or each other.
	 */
	private int stock;
	private int userStock;
	private double favorPrice;
	private String favorName;
	private ArrayList<VouchersInfo> coupons;
	/**
	 * Null until the user picks a voucher; it survives a parcel round trip and is not cleared when
	 * coupons is replaced.
	 */
	private VouchersInfo selectVouchersInfo;

	/**
	 * Empty instance for filling field by field through the setters.
	 */
	public PromotionInfo() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
	 * one step out of order shifts every later value into the wrong field. Example: dropping the
	 * sold read would put the commentCount int into sold.
	 */
	public PromotionInfo(Parcel source) {
		super();
		id = source.readLong();
		name = source.readString();
		logo = source.readString();
		shortIntro = source.readString();
		price = source.readDouble();
		marketPrice = source.readDouble();
		sold = source.readInt();
		commentCount = source.readInt();
		distance = source.readDouble();
		district = source.readString();
		shopName = source.readString();
		barberId = source.readLong();
		barberName = source.readString();
		projectName = source.readString();
		scope = source.readInt();
		orderEndTime = source.readString();
		integral = source.readInt();
		addIntegral = source.readInt();
		integralExplain = source.readString();
		offsetEnabled = source.readInt();
		volume = source.readInt();
		stock = source.readInt();
		userStock = source.readInt();
		favorPrice = source.readDouble();
		favorName = source.readString();
		// A null list written by writeTypedList comes back as null, not as an empty list.
		coupons = source.createTypedArrayList(VouchersInfo.CREATOR);
		// VouchersInfo's class loader lets the voucher's CREATOR be found; a voucher written as
		// null reads back as null.
		selectVouchersInfo = source.readParcelable(VouchersInfo.class.getClassLoader());
	}

	/**
	 * 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract with the Parcel constructor; a new field must go in at the
		// same position in both.
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(logo);
		dest.writeString(shortIntro);
		dest.writeDouble(price);
		dest.writeDouble(marketPrice);
		dest.writeInt(sold);
		dest.writeInt(commentCount);
		dest.writeDouble(distance);
		dest.writeString(district);
		dest.writeString(shopName);
		dest.writeLong(barberId);
		dest.writeString(barberName);
		dest.writeString(projectName);
		dest.writeInt(scope);
		dest.writeString(orderEndTime);
		dest.writeInt(integral);
		dest.writeInt(addIntegral);
		dest.writeString(integralExplain);
		dest.writeInt(offsetEnabled);
		dest.writeInt(volume);
		dest.writeInt(stock);
		dest.writeInt(userStock);
		dest.writeDouble(favorPrice);
		dest.writeString(favorName);
		// Each voucher is written through VouchersInfo.writeToParcel without its class name, which
		// is why the reader must pass VouchersInfo.CREATOR.
		dest.writeTypedList(coupons);
		// writeParcelable records the class name before the fields, unlike writeTypedList above.
		dest.writeParcelable(selectVouchersInfo, flags);
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Creator<PromotionInfo> CREATOR = new Creator<PromotionInfo>() {
		@Override
		public PromotionInfo[] newArray(int size) {
			// Array of null slots for the framework to fill.
			return new PromotionInfo[size];
		}

		@Override
		public PromotionInfo createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, so the read order lives in one place.
			return new PromotionInfo(source);
		}
	};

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

	public String getShortIntro() {
		return shortIntro;
	}

	public void setShortIntro(String shortIntro) {
		this.shortIntro = shortIntro;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public int getSold() {
		return sold;
	}

	public void setSold(int sold) {
		this.sold = sold;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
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

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public String getOrderEndTime() {
		return orderEndTime;
	}

	public void setOrderEndTime(String orderEndTime) {
		this.orderEndTime = orderEndTime;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getAddIntegral() {
		return addIntegral;
	}

	public void setAddIntegral(int addIntegral) {
		this.addIntegral = addIntegral;
	}

	public String getIntegralExplain() {
		return integralExplain;
	}

	public void setIntegralExplain(String integralExplain) {
		this.integralExplain = integralExplain;
	}

	public int getOffsetEnabled() {
		return offsetEnabled;
	}

	public void setOffsetEnabled(int offsetEnabled) {
		this.offsetEnabled = offsetEnabled;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getUserStock() {
		return userStock;
	}

	public void setUserStock(int userStock) {
		this.userStock = userStock;
	}

	public double getFavorPrice() {
		return favorPrice;
	}

	public void setFavorPrice(double favorPrice) {
		this.favorPrice = favorPrice;
	}

	public String getFavorName() {
		return favorName;
	}

	public void setFavorName(String favorName) {
		this.favorName = favorName;
	}

	/**
	 * Returns the stored list itself; edits through it change this object.
	 */
	public ArrayList<VouchersInfo> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<VouchersInfo> coupons) {
		this.coupons = coupons;
	}

	public VouchersInfo getSelectVouchersInfo() {
		return selectVouchersInfo;
	}

	/**
	 * Stores the given voucher as is; matching it against entries of coupons works through
	 * VouchersInfo.equals, which compares only id.
	 */
	public void setSelectVouchersInfo(VouchersInfo selectVouchersInfo) {
		this.selectVouchersInfo = selectVouchersInfo;
	}
}
