/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (no registry serves the Baidu SDKs): something on the
 * map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}
}
