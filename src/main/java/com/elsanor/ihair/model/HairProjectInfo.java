/*
 * Serializable bean with no fields; an instance carries no data.
 */
package com.elsanor.ihair.model;

import java.io.Serializable;

/**
 * 预约页面的项目
 */
public class HairProjectInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}
