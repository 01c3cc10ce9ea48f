/*
 * Carries the result of a submitted comment: two integral counts, an explanation string, share
 * title, content, link and logo, and a list of orders still waiting for evaluation. It moves
 * between components as a Parcelable. writeToParcel and the Parcel constructor handle the fields
 * in the same order, with the order list flattened last through each BespeakOrderInfo's own
 * parceling.
 */
package com.elsanor.ihair.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CommentSuccessInfo implements Parcelable {

	private int integral;
	private int addIntegral;
	private String integralExplain;
	private String shareUrl;
	private String shareTitle;
	private String shareContent;
	private String shareLogo;
	/**
	 * This list stays null on objects built with the no-arg constructor. After unparceling it is
	 * always a fresh, non-null ArrayList.
	 */
	private List<BespeakOrderInfo> waitEvalOrderLogs;

	public CommentSuccessInfo() {
		super();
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

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareLogo() {
		return shareLogo;
	}

	public void setShareLogo(String shareLogo) {
		this.shareLogo = shareLogo;
	}

	public List<BespeakOrderInfo> getWaitEvalOrderLogs() {
		return waitEvalOrderLogs;
	}

	public void setWaitEvalOrderLogs(List<BespeakOrderInfo> waitEvalOrderLogs) {
		this.waitEvalOrderLogs = waitEvalOrderLogs;
	}

	public CommentSuccessInfo(Parcel in) {
		super();
		this.integral = in.readInt();
		this.addIntegral = in.readInt();
		this.integralExplain = in.readString();
		this.shareUrl = in.readString();
		this.shareTitle = in.readString();
		this.shareContent = in.readString();
		this.shareLogo = in.readString();
		// The list is created before readList because readList appends into an existing list
		// instead of returning one. The class loader lets readList find BespeakOrderInfo's CREATOR
		// for each element.
		this.waitEvalOrderLogs = new ArrayList<BespeakOrderInfo>();
		in.readList(this.waitEvalOrderLogs, BespeakOrderInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(integral);
		dest.writeInt(addIntegral);
		dest.writeString(integralExplain);
		dest.writeString(shareUrl);
		dest.writeString(shareTitle);
		dest.writeString(shareContent);
		dest.writeString(shareLogo);
		// writeList records the size, then each element with a type tag, and writes
		// BespeakOrderInfo elements as Parcelables. Its position must match the readList call in
		// the Parcel constructor.
		dest.writeList(waitEvalOrderLogs);
	}

	public static final Creator<CommentSuccessInfo> CREATOR = new Creator<CommentSuccessInfo>() {
		@Override
		public CommentSuccessInfo createFromParcel(Parcel source) {
			return new CommentSuccessInfo(source);
		}

		@Override
		public CommentSuccessInfo[] newArray(int size) {
			return new CommentSuccessInfo[size];
		}
	};
}
