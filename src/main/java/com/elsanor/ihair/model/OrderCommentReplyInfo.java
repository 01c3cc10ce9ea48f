/*
 * A barber's reply to an order comment: who replied, their logo, the reply text and its time.
 */
package com.elsanor.ihair.model;

/**
 * 理发师对评价的回复
 */
public class OrderCommentReplyInfo {

	private String barberName;
	/**
	 * Holds whatever logo string is set; nothing here resolves or checks it.
	 */
	private String barberLogo;
	private String content;
	/**
	 * Time is kept as text, as addtime is in HairWorksCommentInfo and MessageInfo.
	 */
	private String addtime;

	public String getBarberName() {
		return barberName;
	}

	public void setBarberName(String barberName) {
		this.barberName = barberName;
	}

	public String getBarberLogo() {
		return barberLogo;
	}

	public void setBarberLogo(String barberLogo) {
		this.barberLogo = barberLogo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

}
