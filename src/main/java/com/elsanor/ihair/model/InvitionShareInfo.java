/*
 * Result of asking for the user's invite code: a status, the code itself, and ready-made texts for
 * display, sharing and SMS.
 */
package com.elsanor.ihair.model;

/**
 * 我的邀请码及分享内容. Only status 1 carries a userInvite.
 */
public class InvitionShareInfo {

	private int status;
	/**
	 * Null for any status other than 1, so check status before calling getCode on it.
	 */
	private InvitionInfo userInvite;
	private String content;
	/**
	 * message, content, shareTitle, shareContent and smsMessage are independent strings; none is
	 * built from another here.
	 */
	private String message;
	private String shareTitle;
	private String shareContent;
	private String smsMessage;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public InvitionInfo getUserInvite() {
		return userInvite;
	}

	public void setUserInvite(InvitionInfo userInvite) {
		this.userInvite = userInvite;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public String getSmsMessage() {
		return smsMessage;
	}

	public void setSmsMessage(String smsMessage) {
		this.smsMessage = smsMessage;
	}

}
