/*
 * Plain holder for two lists of CommonTagInfo, workSort and barberSort. The getters return the
 * stored lists themselves, so changes made through them affect this object.
 */
package com.elsanor.ihair.model;

import java.util.ArrayList;

public class DesignerTagInfo {

	private ArrayList<CommonTagInfo> workSort;
	private ArrayList<CommonTagInfo> barberSort;

	public ArrayList<CommonTagInfo> getBarberSort() {
		return barberSort;
	}

	public void setBarberSort(ArrayList<CommonTagInfo> barberSort) {
		this.barberSort = barberSort;
	}

	public ArrayList<CommonTagInfo> getWorkSort() {
		return workSort;
	}

	public void setWorkSort(ArrayList<CommonTagInfo> workSort) {
		this.workSort = workSort;
	}

}
