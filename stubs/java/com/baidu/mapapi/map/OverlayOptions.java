/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (no registry serves the Baidu SDKs): what
 * BaiduMap.addOverlay makes an overlay from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay getOverlay();
}
