/*
 * One saved search: its text, an int type and project type, and the time it was last updated.
 */
package com.elsanor.ihair.model;

/**
 * 搜索历史, stored by SearchHistoryProvider
 */
public class SearchHistory {

	private int id;
	private String name;
	private int type;
	private int projectType;
	/**
	 * A long that stays 0 until setUpdateTime is called, so an unset entry comes first in any
	 * ascending order by this field.
	 */
	private long updateTime;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
