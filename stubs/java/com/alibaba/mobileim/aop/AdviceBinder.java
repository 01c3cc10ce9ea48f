/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.aop.AdviceBinder (no registry serves the Alibaba OpenIM SDK): keeps
 * which advice class customises which point of the chat UI. There is no chat UI here, so nothing
 * makes the advice.
 */
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {

	private static final Map<PointCutEnum, Class<?>> advices = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);

	public static void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
		advices.put(pointCut, adviceClass);
	}
}
