/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus (no registry serves the Baidu SDKs): where the map is
 * centred (null until the code moves it).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;

	MapStatus(LatLng target) {
		this.target = target;
	}
}
