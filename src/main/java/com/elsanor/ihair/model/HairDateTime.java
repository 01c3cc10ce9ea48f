/*
 * Serializable bean of one bookable day: the date as a string and its time points; every
 * HairTimePoint must also be serializable for the object to be written.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可预约的一天及其时间点
 */
public class HairDateTime implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private ArrayList<HairTimePoint> times;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<HairTimePoint> getTimes() {
		return times;
	}

	public void setTimes(ArrayList<HairTimePoint> times) {
		this.times = times;
	}

}
