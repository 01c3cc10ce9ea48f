/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (no registry serves the
 * Baidu SDKs): one position fix.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private int locType;
	private double latitude;
	private double longitude;
	private float radius;

	/**
	 * The whole fix comes in through this constructor here, while the SDK's BDLocation is filled
	 * through setters.
	 */
	public BDLocation(int locType, double latitude, double longitude, float radius) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
