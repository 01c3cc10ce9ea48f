/*
 * Bean of the located city: its name and the id of the matching city, both read and set through
 * plain accessors.
 */
package com.elsanor.ihair.model;

/**
 * 定位所在城市 (city/location.do). cityId 0 means the located city is not served.
 */
public class CityLocationInfo {

	private int cityId;
	private String city;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
