/*
 * Stores and reads the last known location in the "locationPrefs" file through the BasePreferences
 * accessors. The instance method getLocation rebuilds a LocationInfo from all five keys, while
 * each static helper opens a fresh instance to read a single value.
 */
package com.elsanor.ihair.preferences;

import android.content.Context;

import com.elsanor.ihair.model.LocationInfo;

public class LocationPreferences extends BasePreferences {
	private static final String PREFS_KEY = "locationPrefs";

	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String CITY_ID = "cityId";
	public static final String CITY_NAME = "cityName";
	public static final String LOCATION_STATUS = "locationStatus";

	public LocationPreferences(Context context) {
		super(context, PREFS_KEY);
	}

	public LocationInfo getLocation() {
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setLatitude(getDouble(LATITUDE));
		locationInfo.setLongitude(getDouble(LONGITUDE));
		locationInfo.setCityId(getInt(CITY_ID));
		locationInfo.setCityName(getString(CITY_NAME));
		locationInfo.setLocationStatus(getBoolean(LOCATION_STATUS));
		return locationInfo;
	}

	public static double[] getLocation(Context context) {
		double[] latlng = new double[2];
		LocationPreferences locationPrefs = new LocationPreferences(context);
		double lat = locationPrefs.getDouble(LATITUDE);
		double lng = locationPrefs.getDouble(LONGITUDE);
		latlng[0] = lat;
		latlng[1] = lng;
		// Out-of-range coordinates are replaced by 0 rather than returned. For example, a stored
		// latitude of 95.0 becomes 0 while 45.0 is kept; the next check applies the same rule to
		// longitude with the range -180 to 180.
		if (-90 > latlng[0] || latlng[0] > 90) {
			latlng[0] = 0;
		}
		if (-180 > latlng[1] || latlng[1] > 180) {
			latlng[1] = 0;
		}
		return latlng;

	}

	public static int getCityId(Context context, int cityId) {
		LocationPreferences locationPrefs = new LocationPreferences(context);

		// cityId is handed to getInt as its default value, and the one-argument overload passes 1.
		int cityid = locationPrefs.getInt(CITY_ID, cityId);
		return cityid;

	}

	public static int getCityId(Context context) {
		return getCityId(context, 1);

	}

	public static String getCityName(Context context) {
		LocationPreferences locationPrefs = new LocationPreferences(context);
		// "广州" is passed to getString as the default city name.
		String cityName = locationPrefs.getString(CITY_NAME, "广州");
		return cityName;

	}

}
