/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (no registry
 * serves the Baidu SDKs).
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	/**
	 * Ignored by the client here; the real one converts its fixes to this coordinate type.
	 */
	String coorType;
	/**
	 * Below 1000 ms the client gives one fix per start; from 1000 ms on, one fix per span.
	 */
	int scanSpan = 0;
	boolean needDeviceDirect;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
