/*
 * Parcelable entry of the image chooser: a picture's url, its type and whether it is ticked.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR rebuilds
 * items through that constructor when they are passed between screens.
 */
package com.elsanor.ihair.ui.chooser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片选择中的一项. type is ImageChooserCode.TYPE_MULTIPLE_CHOICE for a picture (the default, so
 * items built without setType show as pictures) or TYPE_SINGLE_CHOICE for the camera entry.
 */
public class ImageChooserInfo implements Parcelable {

	private String url;
	private int type = ImageChooserCode.TYPE_MULTIPLE_CHOICE;
	/**
	 * False until setSelected is called.
	 */
	private boolean selected;

	public ImageChooserInfo() {
		super();
	}

	/**
	 * Reads in the order writeToParcel writes: url, type, then selected.
	 */
	public ImageChooserInfo(Parcel source) {
		super();
		url = source.readString();
		type = source.readInt();
		// Any non-zero int reads as true, matching the 1 or 0 that writeToParcel writes.
		selected = source.readInt() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeInt(type);
		dest.writeInt(selected ? 1 : 0);
	}

	/**
	 * Android finds this static field by name when it unparcels an item; without it the item
	 * cannot be read back from a Parcel.
	 */
	public static final Creator<ImageChooserInfo> CREATOR = new Creator<ImageChooserInfo>() {
		@Override
		public ImageChooserInfo[] newArray(int size) {
			return new ImageChooserInfo[size];
		}

		@Override
		public ImageChooserInfo createFromParcel(Parcel source) {
			return new ImageChooserInfo(source);
		}
	};

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
