/*
 * Wraps the single invite code string held inside InvitionShareInfo.
 */
package com.elsanor.ihair.model;

/**
 * 邀请码
 */
public class InvitionInfo {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
