/*
 * Event carrying a newly chosen appointment time as text, fixed at construction.
 */
package com.elsanor.ihair.otto.model;

/**
 * 预约时间选择
 *
 */
public class ChangeAppointTime {

	private String appointTime;

	public ChangeAppointTime(String appointTime) {
		super();
		this.appointTime = appointTime;
	}

	public String getAppointTime() {
		return appointTime;
	}

}
