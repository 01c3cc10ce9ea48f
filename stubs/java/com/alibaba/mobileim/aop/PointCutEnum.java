/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.aop.PointCutEnum (no registry serves the Alibaba OpenIM SDK).
 */
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
	NOTIFICATION_POINTCUT
}
