/*
 * Holds one hair work record (ids, names, text, price, counters, flags and three lists of image
 * strings) and lets it cross Android component boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor form a pair: the constructor reads values back in exactly the order they were
 * written, with no field tags. CREATOR routes the framework's unparceling to that constructor. The
 * no-argument constructor gives an empty instance for callers to fill through the setters.
 */
package com.elsanor.ihair.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Data for one hair work, passed between Android components as a Parcelable. Only the fields in
 * writeToParcel go through a parcel. city and recommend are not written, so a copy rebuilt
 * from a parcel has 0 or null for them.
 */
public class HairWorksInfo implements Parcelable {
	/**
	 * Written last to the parcel and read back last, after the three image lists.
	 */
	private long pastTime;
	private long id;
	private String logo;
	private String barberName;
	private String name;
	private String shopGroupName;
	private String barberLogo;
	private String content;
	private float marketPrice;
	private String address;
	private String shopName;
	private String addtime;
	private long barberId;
	private long shopId;
	private int praiseCount;
	private int praise;
	private int commentCount = 0;
	/**
	 * Starts as an empty list, and setImages swaps a null argument for a new empty list, so this
	 * field stays non-null through that setter.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private String city;
	private int recommend = 0;
	private int barberType;
	
	private float imageRadio;
	
	/**
	 * Starts empty like images so the Parcel constructor has a list to read into, but
	 * setMiddleImages stores its argument as given.
	 */
	private ArrayList<String> middleImages = new ArrayList<String>();
	
	/**
	 * Starts empty for the same reason as middleImages; setMinImages also stores its argument as
	 * given.
	 */
	private ArrayList<String> minImages = new ArrayList<String>();
	
	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public ArrayList<String> getMiddleImages() {
		return middleImages;
	}
	
	public void setMiddleImages(ArrayList<String> middleImages) {
		this.middleImages = middleImages;
	}
	
	public long getPastTime() {
		return pastTime;
	}

	public void setPastTime(long pastTime) {
		this.pastTime = pastTime;
	}

	public ArrayList<String> getMinImages() {
		return minImages;
	}

	public void setMinImages(ArrayList<String> minImages) {
		this.minImages = minImages;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getPraise() {
		return praise;
	}
	
	/**
	 * Treats any nonzero value as praised, so a stored 2 reads as true just like 1.
	 */
	public boolean isPraise() {
		return praise != 0;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}
	
	/**
	 * Collapses the flag to exactly 1 or 0, while setPraise(int) stores any number unchanged.
	 */
	public void setPraise(boolean praise) {
		this.praise = praise ? 1:0;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public int getBarberType() {
		return barberType;
	}

	public void setBarberType(int barberType) {
		this.barberType = barberType;
	}

	public float getImageRadio() {
		return imageRadio;
	}

	public void setImageRadio(float imageRadio) {
		this.imageRadio = imageRadio;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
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

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public float getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(float marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBarberLogo() {
		return barberLogo;
	}

	public void setBarberLogo(String barberLogo) {
		this.barberLogo = barberLogo;
	}

	public String getShopGroupName() {
		return shopGroupName;
	}

	public void setShopGroupName(String shopGroupName) {
		this.shopGroupName = shopGroupName;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBarberName() {
		return barberName;
	}

	public void setBarberName(String barberName) {
		this.barberName = barberName;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images == null ? new ArrayList<String>() : images;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that no special objects such as file descriptors are flattened into
		// the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(logo);
		dest.writeString(barberName);
		dest.writeString(name);
		dest.writeString(shopGroupName);
		dest.writeString(barberLogo);
		dest.writeString(content);
		dest.writeFloat(marketPrice);
		dest.writeString(address);
		dest.writeString(shopName);
		dest.writeString(addtime);
		dest.writeLong(barberId);
		dest.writeLong(shopId);
		dest.writeInt(praiseCount);
		dest.writeInt(commentCount);
		dest.writeInt(praise);
		dest.writeInt(barberType);
		dest.writeFloat(imageRadio);
		// Each list is written with its length first; on the reading side the strings go into the
		// list objects the fields already hold.
		dest.writeStringList(images);
		dest.writeStringList(middleImages);
		dest.writeStringList(minImages);
		dest.writeLong(pastTime);
	}

	/**
	 * Android looks up this static field by name to rebuild instances, and newArray supplies typed
	 * arrays when these objects are parcelled as an array.
	 */
	public static final Creator<HairWorksInfo> CREATOR = new Creator<HairWorksInfo>() {
		@Override
		public HairWorksInfo[] newArray(int size) {
			return new HairWorksInfo[size];
		}

		@Override
		public HairWorksInfo createFromParcel(Parcel source) {
			return new HairWorksInfo(source);
		}
	};

	/**
	 * Mirrors writeToParcel step for step. Field initializers run before this body, so images,
	 * middleImages and minImages are already empty lists when readStringList fills them.
	 */
	public HairWorksInfo(Parcel source) {
		id = source.readLong();
		logo = source.readString();
		barberName = source.readString();
		name = source.readString();
		shopGroupName = source.readString();
		barberLogo = source.readString();
		content = source.readString();
		marketPrice = source.readFloat();
		address = source.readString();
		shopName = source.readString();
		addtime = source.readString();
		barberId = source.readLong();
		shopId = source.readLong();
		praiseCount = source.readInt();
		commentCount = source.readInt();
		praise = source.readInt();
		barberType = source.readInt();
		imageRadio = source.readFloat();
		source.readStringList(images);
		source.readStringList(middleImages);
		source.readStringList(minImages);
		pastTime = source.readLong();
	}
	
	/**
	 * Leaves every field at its declared default: numbers 0, strings null, the three lists empty.
	 */
	public HairWorksInfo() {
		super();
	}

}
