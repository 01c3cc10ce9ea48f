/*
 * Holds the option lists for shop filter menus: shop types and sort orders as MultilevelMenuInfo
 * entries, and a list of DistrictInfo circles. No list is created up front, so each getter returns
 * null until its setter runs.
 */
package com.elsanor.ihair.model;

import com.elsanor.ihair.view.multilevelmenu.MultilevelMenuInfo;

import java.util.ArrayList;

public class ShopTagInfo {
	private ArrayList<MultilevelMenuInfo> shopTypes;
	private ArrayList<DistrictInfo> circleList;
	private ArrayList<MultilevelMenuInfo> sorts;
	
	public ArrayList<MultilevelMenuInfo> getShopTypes() {
		return shopTypes;
	}
	public void setShopTypes(ArrayList<MultilevelMenuInfo> shopTypes ){
		this.shopTypes = shopTypes;
	}
	public ArrayList<DistrictInfo> getCircleList() {
		return circleList;
	}
	public void setCircleList(ArrayList<DistrictInfo> circleList) {
		this.circleList = circleList;
	}
	public ArrayList<MultilevelMenuInfo> getSorts() {
		return sorts;
	}
	public void setSorts(ArrayList<MultilevelMenuInfo> sorts) {
		this.sorts = sorts;
	}
}
