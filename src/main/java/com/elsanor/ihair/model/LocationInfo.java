/*
 * Saved location made of coordinates, a city id and name, and a boolean locationStatus, written
 * through setters only.
 */
package com.elsanor.ihair.model;

/**
 * 保存的定位信息
 */
public class LocationInfo {

	private double latitude;
	private double longitude;
	private int cityId;
	private String cityName;
	/**
	 * Defaults to false until setLocationStatus is called; latitude and longitude then still hold
	 * 0.0.
	 */
	private boolean locationStatus;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setLocationStatus(boolean locationStatus) {
		this.locationStatus = locationStatus;
	}

}
