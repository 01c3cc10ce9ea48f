/*
 * Bean of one city: a numeric id and a display name, with plain accessors.
 */
package com.elsanor.ihair.model;

/**
 * 城市列表中的一个城市 (city/all.do)
 */
public class CityInfo {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
