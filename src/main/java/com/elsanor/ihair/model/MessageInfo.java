/*
 * One item of the user's message list, with an id, title, body and the add time as text.
 */
package com.elsanor.ihair.model;

/**
 * 我的消息
 */
public class MessageInfo {

	/**
	 * Nothing here uses id for equality, so two instances with the same id are still unequal
	 * objects.
	 */
	private long id;
	private String title;
	private String content;
	private String addtime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
