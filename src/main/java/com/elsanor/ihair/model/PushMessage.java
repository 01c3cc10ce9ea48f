/*
 * Push message made of a body object plus a free-form extra string carried without parsing.
 */
package com.elsanor.ihair.model;

/**
 * 推送消息
 */
public class PushMessage {

	private PushMessageBody body;
	private String extra;

	public PushMessageBody getBody() {
		return body;
	}

	public void setBody(PushMessageBody body) {
		this.body = body;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
