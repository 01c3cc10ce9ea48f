/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor (no registry serves the Baidu SDKs): an icon,
 * kept as the resource or view it was made from, since nothing is drawn.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
