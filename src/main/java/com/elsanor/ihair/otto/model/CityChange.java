/*
 * Event carrying the new city's id and name, both set only in the constructor.
 */
package com.elsanor.ihair.otto.model;

/**
 * 城市切换
 *
 */
public class CityChange {

	private int cityId;
	private String cityName;

	public CityChange(int cityId, String cityName) {
		super();
		this.cityId = cityId;
		this.cityName = cityName;
	}

}
