/*
 * Serializable holder for a list of project entries and a list of appointment times. The setters
 * store the given list objects and the getters return those same objects.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 理发师详情----约发页面部分对应数据类Info
 */
public class DesignerAppointInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Java serialization of this object succeeds only if HairProjectInfo and HairDateTime are
	 * Serializable as well.
	 */
	private ArrayList<HairProjectInfo> projects;
	private ArrayList<HairDateTime> appointTime;

	public ArrayList<HairProjectInfo> getProjects() {
		return projects;
	}

	public void setProjects(ArrayList<HairProjectInfo> projects) {
		this.projects = projects;
	}

	public ArrayList<HairDateTime> getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(ArrayList<HairDateTime> appointTime) {
		this.appointTime = appointTime;
	}

}
