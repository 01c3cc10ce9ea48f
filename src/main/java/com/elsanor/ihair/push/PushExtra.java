/*
 * Plain holder for the count, scheme and type that a push message carries; type can be set but is
 * never read back here.
 */
package com.elsanor.ihair.push;

/**
 * 推送消息的extra
 */
public class PushExtra {

	private int count;
	private String scheme;
	private String type;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public void setType(String type) {
		this.type = type;
	}

}
