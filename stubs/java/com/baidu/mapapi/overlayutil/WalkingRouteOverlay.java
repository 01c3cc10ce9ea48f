/*
 * Stand-in for WalkingRouteOverlay from Baidu's map sample code (com.baidu.mapapi.overlayutil; it
 * is sample code, not part of any served SDK): shows a walking route as a line from its start to
 * its end, with a start and an end marker when getStartMarker / getTerminalMarker give an icon.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {

	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		if (mRouteLine == null) {
			return null;
		}
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		LatLng start = mRouteLine.getStarting().getLocation();
		LatLng end = mRouteLine.getTerminal().getLocation();
		if (getStartMarker() != null) {
			options.add(new MarkerOptions().position(start).icon(getStartMarker()));
		}
		if (getTerminalMarker() != null) {
			options.add(new MarkerOptions().position(end).icon(getTerminalMarker()));
		}
		List<LatLng> points = new ArrayList<LatLng>();
		// Only the two end points, where the real overlay draws a line through every step of the
		// route.
		points.add(start);
		points.add(end);
		options.add(new PolylineOptions().points(points));
		return options;
	}

	/**
	 * The start icon; the stand-in has no icon of its own.
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/**
	 * The end icon; the stand-in has no icon of its own.
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/**
	 * A tap on one of this route's markers is taken here.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return mOverlayList.contains(marker);
	}
}
