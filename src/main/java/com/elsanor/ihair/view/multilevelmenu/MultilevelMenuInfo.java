/*
 * A plain holder for one menu entry: an int id, a display name and a list of child entries, which
 * both menu adapters read. childs stays null unless setChilds is called, and the adapters' update
 * methods turn null into an empty list.
 */
package com.elsanor.ihair.view.multilevelmenu;

import java.util.ArrayList;

/**
 * 多级菜单的一项, with its second-level items in childs (null for a one-level item).
 */
public class MultilevelMenuInfo {

	private int id;
	private String name;
	private ArrayList<MultilevelMenuInfo> childs;

	public MultilevelMenuInfo() {
		super();
	}

	public MultilevelMenuInfo(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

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

	public ArrayList<MultilevelMenuInfo> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<MultilevelMenuInfo> childs) {
		this.childs = childs;
	}

}
