/*
 * Stand-in for Umeng feedback's com.umeng.fb.model.UserInfo (no registry serves the Umeng
 * feedback SDK): the contact details sent with feedback.
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

	private String gender;
	private Map<String, String> contact;
	private Map<String, String> remark;

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}

	public void setRemark(Map<String, String> remark) {
		this.remark = remark;
	}
}
