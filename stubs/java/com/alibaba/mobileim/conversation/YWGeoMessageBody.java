/*
 * Stand-in for the Alibaba OpenIM SDK's com.alibaba.mobileim.conversation.YWGeoMessageBody (no registry serves the Alibaba OpenIM SDK):
 * a chat message holding a place.
 */
package com.alibaba.mobileim.conversation;

public class YWGeoMessageBody extends YWMessageBody {

	private final double latitude;
	private final double longitude;
	private final String address;

	public YWGeoMessageBody(double latitude, double longitude, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}
}
