/*
 * Holds one image's upload state: its local path, a status code from UploadTypeCode that starts at
 * UPLOAD_READY, the server URL after success, and a failure message. It implements Parcelable so
 * it can be passed in a Bundle or Intent. Only the path, status and URL are written to the parcel,
 * so the failure message is null after unparceling.
 */
package com.elsanor.ihair.view.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadImageInfo implements Parcelable{
	//原图路径
	private String imagePath;
	private int uploadType = UploadTypeCode.UPLOAD_READY;
	//上传成功后http地址
	private String httpUploadSuccess;
	//失败描述
	private String failureMessage;
	
	public UploadImageInfo(){}
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
	 * the other shifts every later field.
	 */
	public UploadImageInfo(Parcel source){
		this.imagePath = source.readString();
		this.uploadType = source.readInt();
		this.httpUploadSuccess = source.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imagePath);
		dest.writeInt(uploadType);
		dest.writeString(httpUploadSuccess);
	}
	
	public String getFailureMessage() {
		return failureMessage;
	}
	public void setFailureMessage(String failureMessage) {
		this.failureMessage = failureMessage;
	}
	public int getUploadType() {
		return uploadType;
	}
	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}
	public String getHttpUploadSuccess() {
		return httpUploadSuccess;
	}
	public void setHttpUploadSuccess(String httpUploadSuccess) {
		this.httpUploadSuccess = httpUploadSuccess;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public static final Creator<UploadImageInfo> CREATOR = new Creator<UploadImageInfo>() {

		@Override
		public UploadImageInfo createFromParcel(Parcel source) {
			return new UploadImageInfo(source);
		}

		@Override
		public UploadImageInfo[] newArray(int size) {
			return new UploadImageInfo[size];
		}
	};
	
}
