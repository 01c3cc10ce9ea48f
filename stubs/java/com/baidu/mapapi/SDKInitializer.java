/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (no registry serves the Baidu SDKs). There is no
 * engine to start, so it does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
