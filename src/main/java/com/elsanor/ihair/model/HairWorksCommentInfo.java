/*
 * One comment on a work: the commenter's name, its time as text and the body.
 */
package com.elsanor.ihair.model;

/**
 * 作品评论
 */
public class HairWorksCommentInfo {

	private String userName;
	/**
	 * Kept as a String; nothing here parses or orders it, so sorting by time is left to the
	 * reader.
	 */
	private String addtime;
	private String content;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
