/*
 * Bean of one district with an id, a name and its circles as MultilevelMenuInfo entries;
 * getCircles returns the stored list, not a copy, and it is null until set.
 */
package com.elsanor.ihair.model;

import com.elsanor.ihair.view.multilevelmenu.MultilevelMenuInfo;

import java.util.ArrayList;

/**
 * 区域及其商圈
 */
public class DistrictInfo {

	private int id;
	private String name;
	private ArrayList<MultilevelMenuInfo> circles;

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

	public ArrayList<MultilevelMenuInfo> getCircles() {
		return circles;
	}

	public void setCircles(ArrayList<MultilevelMenuInfo> circles) {
		this.circles = circles;
	}

}
