/*
 * Takes a single location fix through the location client and stores it in LocationPreferences.
 * The constructor resets locationStatus to false; a caller then calls register with a callback and
 * a flag for whether to post a LocationNotification, and startLocation sets low-power mode, bd09ll
 * coordinates and device direction before starting. On a result the listener either stores the
 * rounded longitude and latitude and sets locationStatus true, or on an error type sets it false;
 * it then calls the callback and stops the client, so a new fix needs another startLocation.
 */
package com.elsanor.ihair.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.squareup.otto.extend.BusProvider;
import com.elsanor.ihair.otto.model.LocationNotification;
import com.elsanor.ihair.preferences.LocationPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LocationUtil {
	public LocationClient locationClient = null;
	public LocationPreferences locationPreferences = null;
	/**
	 * One listener instance is kept so that unregister removes the same object register added.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	private boolean isNeedToChangeCity = false;

	public interface LocationCallBack{
		void success();
		void failure();
	}

	public LocationUtil(Context mContext){
		locationClient = new LocationClient(mContext);
		locationPreferences = new LocationPreferences(mContext);
		locationPreferences.putBoolean("locationStatus",false);
	}

	/**
	 * Must run before startLocation, or no listener receives the result and no callback fires.
	 */
	public void register(LocationCallBack locationCallBack,boolean isNeedToChangeCity){
		this.isNeedToChangeCity = isNeedToChangeCity;
		this.locationCallBack = locationCallBack;
		locationClient.registerLocationListener(myListener);
	}

	public void unregister(){
		locationClient.unRegisterLocationListener(myListener);
	}

	private LocationCallBack locationCallBack;

	public void startLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式：低功耗
		option.setCoorType("bd09ll");//返回百度经纬度坐标系
		option.setNeedDeviceDirect(true);//需要设备方向结果
		locationClient.setLocOption(option);
		locationClient.start();
	}


	/**
	 * 実現BDLocationListener
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			int locType = location.getLocType();
			// Any location type outside these error types counts as a successful fix.
			if(locType != BDLocation.TypeCriteriaException
					&& locType != BDLocation.TypeNetWorkException
					&& locType != BDLocation.TypeNetWorkException
					&& locType != BDLocation.TypeServerError){
				if(locationPreferences!=null){
					try {
						// Locale.US keeps '.' as the decimal mark that Double.parseDouble expects;
						// the pattern keeps at most 8 decimals, e.g. 116.404123456 becomes
						// 116.40412346.
						DecimalFormat df = new DecimalFormat("#.########", new DecimalFormatSymbols(Locale.US));
						double longitude = Double.parseDouble(df.format(location.getLongitude()));
						double latitude = Double.parseDouble(df.format(location.getLatitude()));
						locationPreferences.putDouble("longitude", longitude);
						locationPreferences.putDouble("latitude", latitude);
						locationPreferences.putBoolean("locationStatus",true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The success callback runs even if storing the coordinates threw above.
					if (locationCallBack!=null) {
						locationCallBack.success();
					}

					Log.e("","------------LocationNotification1");
					if(isNeedToChangeCity) {
						BusProvider.getInstance().post(new LocationNotification());
					}
				}
			}else {
				if(locationPreferences!=null){
					locationPreferences.putBoolean("locationStatus",false);
				}
				if (locationCallBack!=null) {
					locationCallBack.failure();
				}
			}
			// Stopping after each handled result means a later fix needs another startLocation.
			locationClient.stop();
		}
	}
}
