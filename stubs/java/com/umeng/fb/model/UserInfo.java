/*
 * Stand-in for Umeng feedback's com.umeng.fb.model.UserInfo (no registry serves the Umeng
 * feedback SDK): the contact details kept with the feedback.
 */
package com.umeng.fb.model;

import java.util.Map;

public class UserInfo {

	private String gender;
	private Map<String, String> contact;
	private Map<String, String> remark;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}

	public Map<String, String> getRemark() {
		return remark;
	}

	public void setRemark(Map<String, String> remark) {
		this.remark = remark;
	}
}
