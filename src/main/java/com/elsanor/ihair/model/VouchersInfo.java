/*
 * Parcelable voucher with an amount, int type and status codes, a usability flag, two names and
 * validity times as text. Equality and hashing use only id, so lists and sets treat two instances
 * with the same id as one voucher whatever their other fields. It travels inside PromotionInfo's
 * parcel through CREATOR, and its fields are read back in the order writeToParcel writes them.
 */
package com.elsanor.ihair.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抵金券 (user/coupon/page.do). type: 1 平台通用, 2 门店专用, 3 发型师专用, 4 约惠专用; status: 1 可用,
 * 2 已使用, 3 已过期; available 0 or 1 means usable for the promotion being bought.
 */
public class VouchersInfo implements Parcelable {

	/**
	 * The sole identity of a voucher; equals and hashCode read nothing else.
	 */
	private long id;
	private double amount;
	private int type;
	private int status;
	private int available;
	private String favorName;
	private String subName;
	/**
	 * beginTime and endTime are kept as text; nothing here compares them or checks them against
	 * status.
	 */
	private String beginTime;
	private String endTime;

	/**
	 * Equality uses only id, so a voucher that came back through a parcel still matches the one in
	 * the list it was picked from.
	 */
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false; a subclass instance with
		// the same id also counts as equal.
		if (o instanceof VouchersInfo) {
			return this.id == ((VouchersInfo) o).id;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low ones, as Long.hashCode does, so equal ids give equal
		// hashes. Example: id 4294967297 gives 4294967297 ^ 1 = 4294967296, which casts to int 0.
		return (int) (id ^ (id >>> 32));
	}

	public VouchersInfo() {
		super();
	}

	/**
	 * Reads in the order writeToParcel writes; swapping two reads of the same type would silently
	 * swap their values.
	 */
	public VouchersInfo(Parcel source) {
		super();
		id = source.readLong();
		amount = source.readDouble();
		type = source.readInt();
		status = source.readInt();
		available = source.readInt();
		favorName = source.readString();
		subName = source.readString();
		beginTime = source.readString();
		endTime = source.readString();
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeDouble(amount);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(available);
		dest.writeString(favorName);
		dest.writeString(subName);
		dest.writeString(beginTime);
		dest.writeString(endTime);
	}

	/**
	 * Passed by PromotionInfo to createTypedArrayList, and found by Android when a voucher is read
	 * with readParcelable.
	 */
	public static final Creator<VouchersInfo> CREATOR = new Creator<VouchersInfo>() {
		@Override
		public VouchersInfo[] newArray(int size) {
			return new VouchersInfo[size];
		}

		@Override
		public VouchersInfo createFromParcel(Parcel source) {
			return new VouchersInfo(source);
		}
	};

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAvailable() {
		return available;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public String getFavorName() {
		return favorName;
	}

	public void setFavorName(String favorName) {
		this.favorName = favorName;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
