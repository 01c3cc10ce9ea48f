/*
 * Bean holding only the display name of a sort tag.
 */
package com.elsanor.ihair.model;

/**
 * 排序标签 (barber/sort.do)
 */
public class CommonTagInfo {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
