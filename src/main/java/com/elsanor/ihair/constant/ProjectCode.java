/*
 * Integer codes for service projects, where 1 to 8 line up with the projectId values in the list
 * above.
 */
package com.elsanor.ihair.constant;

//{"projectId":1,"projectName":"洗头"}, {"projectId":2,"projectName":"剪发"},
//{"projectId":3,"projectName":"烫发"}, {"projectId":4,"projectName":"染发"},
//{"projectId":5,"projectName":"减肥瘦身"}, {"projectId":6,"projectName":"造型"},
//{"projectId":7,"projectName":"洗剪吹"}, {"projectId":8,"projectName":"化妆"}
public class ProjectCode {
	/**
	 * The value 0 lies outside the listed projectIds 1 to 8, so it cannot collide with any single
	 * project.
	 */
	public static final int PROJECT_ALL = 0;
	public static final int PROJECT_SHAMPOO = 1;
	public static final int PROJECT_HAIRCUT = 2;
	public static final int PROJECT_PERM = 3;
	public static final int PROJECT_HAIR_COLORING = 4;
	public static final int PROJECT_RAISE = 5;
	public static final int PROJECT_MODELING = 6;
	public static final int PROJECT_WASH_CUT_BLOW = 7;
	public static final int PROJECT_BEAUTY = 8;

}
