/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.YWAPI (no registry serves the Alibaba OpenIM SDK): hands out the one
 * chat kit.
 */
package com.alibaba.mobileim;

public class YWAPI {

	private static YWIMKit imKit;

	public static synchronized YWIMKit getIMKitInstance() {
		if (imKit == null) {
			imKit = new YWIMKit();
		}
		return imKit;
	}

	public static void enableSDKLogOutput(boolean enable) {
	}
}
