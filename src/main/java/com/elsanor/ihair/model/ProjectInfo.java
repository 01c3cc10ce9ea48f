/*
 * A project type, given by int id and name, with the list of barber projects under it.
 */
package com.elsanor.ihair.model;

import java.util.ArrayList;

/**
 * 项目类型及其下的理发师项目
 */
public class ProjectInfo {

	private int id;
	private String name;
	/**
	 * Null until set; the setter stores the caller's list itself, not a copy.
	 */
	private ArrayList<ProjectBarberInfo> barberProjects;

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

	public ArrayList<ProjectBarberInfo> getBarberProjects() {
		return barberProjects;
	}

	public void setBarberProjects(ArrayList<ProjectBarberInfo> barberProjects) {
		this.barberProjects = barberProjects;
	}

}
