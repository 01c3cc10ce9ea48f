/*
 * Event carrying a list of chosen image paths together with a class name, both set only at
 * construction.
 */
package com.elsanor.ihair.otto.model;

import java.util.ArrayList;

/**
 * 图片选择改变, addressed to the screen whose class name it carries.
 *
 */
public class ImageChooseChange {

	private String className;
	/**
	 * The caller's list is stored and returned as is, so changes made to it after posting show
	 * through.
	 */
	private ArrayList<String> selectPath;

	public ImageChooseChange(String className, ArrayList<String> selectPath) {
		super();
		this.className = className;
		this.selectPath = selectPath;
	}

	public String getClassName() {
		return className;
	}

	public ArrayList<String> getSelectPath() {
		return selectPath;
	}

}
