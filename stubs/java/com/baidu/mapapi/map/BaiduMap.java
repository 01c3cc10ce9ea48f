/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (no registry serves the Baidu SDKs). Nothing is drawn:
 * it keeps the overlays, the info window, the map status and the location data the code sets.
 * getOverlays, getInfoWindow and performMarkerClick are the stand-in's own, for tests to read the
 * map and to tap a marker.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindow infoWindow;
	private MapStatus mapStatus = new MapStatus(null);
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private float maxZoomLevel = 21;
	private float minZoomLevel = 3;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	/**
	 * Removes every overlay and the info window.
	 */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/**
	 * The move takes effect at once and keeps only the new centre, where the real map animates and
	 * keeps zoom, rotation and overlook.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = new MapStatus(update.target);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	/**
	 * Only stored: nothing here holds a zoom within these bounds, as the real map does.
	 */
	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoomLevel = max;
		minZoomLevel = min;
	}

	/**
	 * Stand-in only: the overlays on the map, oldest first.
	 */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/**
	 * Stand-in only: the info window shown, or null.
	 */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	/**
	 * Stand-in only: a tap on a marker, handed to the marker click listener.
	 */
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}
}
