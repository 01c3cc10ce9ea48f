/*
 * Holds the option lists for promotion filter menus: districts, sort orders, price ranges and
 * project types, the last three as MultilevelMenuInfo entries. All four lists stay null until
 * their setters are called. The setters keep whatever list they are given, with no copy and no
 * null check.
 */
package com.elsanor.ihair.model;

import com.elsanor.ihair.view.multilevelmenu.MultilevelMenuInfo;

import java.util.ArrayList;

public class PromotionTagInfo {
	private ArrayList<DistrictInfo> districts;
	private ArrayList<MultilevelMenuInfo> sorts;
	private ArrayList<MultilevelMenuInfo> prices;
	private ArrayList<MultilevelMenuInfo> projectTypes;
	
	public ArrayList<DistrictInfo> getDistricts() {
		return districts;
	}
	public void setDistricts(ArrayList<DistrictInfo> districts) {
		this.districts = districts;
	}
	public ArrayList<MultilevelMenuInfo> getSorts() {
		return sorts;
	}
	public void setSorts(ArrayList<MultilevelMenuInfo> sorts) {
		this.sorts = sorts;
	}
	public ArrayList<MultilevelMenuInfo> getPrices() {
		return prices;
	}
	public void setPrices(ArrayList<MultilevelMenuInfo> prices) {
		this.prices = prices;
	}
	public ArrayList<MultilevelMenuInfo> getProjectTypes() {
		return projectTypes;
	}
	public void setProjectTypes(ArrayList<MultilevelMenuInfo> projectTypes) {
		this.projectTypes = projectTypes;
	}
}
