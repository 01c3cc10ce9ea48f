/*
 * Serializable bookable time slot, its time kept as an unparsed String and its state as an int.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;

/**
 * 可预约时间点. status 0 is free, any other value is taken.
 */
public class HairTimePoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private String timePoint;
	/**
	 * Defaults to 0, so a slot built without setStatus reads as free.
	 */
	private int status;

	public String getTimePoint() {
		return timePoint;
	}

	public void setTimePoint(String timePoint) {
		this.timePoint = timePoint;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
