/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no registry serves the
 * Baidu SDKs, and there is no location device here). After start() it reports, on the main
 * thread, a network fix at the position held in its setting, which defaults to the app's default
 * city, Guangzhou; a test's own call to setLocation changes it. Like the SDK, it reports once per
 * start, or once per scan span while started when the span is 1000 ms or more.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static volatile double latitude = 23.13;
	private static volatile double longitude = 113.27;

	/**
	 * For tests only: the position every client reports from now on.
	 */
	public static void setLocation(double lat, double lng) {
		latitude = lat;
		longitude = lng;
	}

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			// Always a network fix at the shared static position with radius 0, where the real
			// client reports a measured accuracy radius and varying fix types.
			BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, 0);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
