/*
 * Collects device and environment details for reporting: app version, Wi-Fi MAC, IP address,
 * model, brand, OS release, OpenUDID, network class, screen size, orientation, locale and time
 * zone. A lazily created singleton serves every caller. The Context it reads is kept in a static
 * field that each getInstance call replaces, so getInstance must run before any getter that uses
 * the context. Getters recompute on each call and store results in instance fields only as a side
 * effect.
 */
package com.elsanor.ihair.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.zalvotor.openudid.OpenUDID_manager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

/**
 * SDK要用到的一些公共方法
 */
public class SystemUtils {
	
	private static final int MSG_GPS_LOCATION = 2;
	private static final int MSG_NETWORK_LOCATION = 1;
	private static SystemUtils mSDKUtils;
	private String macAddress;
	private String openUdid;
	private String ipAddress;
	private String networkType;
	private String language;
	private String countryCode;
	private String timezone;
	private String appVersion = "";

	private SystemUtils() {
	}
	private static Context context;
	
	/**
	 * 获取SDKUtils的单例
	 * @param ct
	 * @return
	 */
	public static SystemUtils getInstance(Context ct) {
		if (mSDKUtils == null) {
			mSDKUtils = new SystemUtils();
		}
		// Runs on every call, not only the first, so the most recent caller's Context is the one
		// all getters use, and OpenUDID is synced again each time.
		context = ct;
		OpenUDID_manager.sync(context);
		return mSDKUtils;
	}

	/**
	 * 版本号
	 */
	public String getVersion() {
		try {
		PackageInfo pi = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
		
			// versionName from the package's manifest; if the package lookup fails, "1.0" is
			// returned instead.
			appVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appVersion = "1.0";
		}
		return appVersion;
	}

	/**
	 * 获取Mac
	 */
	public String getMac() {
		if (context != null) {
			try {
				WifiManager manager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				// If this lookup throws, macAddress keeps whatever an earlier successful call
				// stored; only a null result becomes an empty string.
				WifiInfo info = manager.getConnectionInfo();
				macAddress = info.getMacAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			macAddress = "";
		}
		return macAddress == null ? "" : macAddress;
	}

	/**
	 * 获取Ip地址
	 */
	public String getIpaddress() {

		// 先尝试使用WIFI方式获得ip
		if (context != null) {
			try {
				WifiManager manager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = manager.getConnectionInfo();

				int ip = info.getIpAddress();
				// An address of 0 means Wi-Fi reports none, which sends control to the interface
				// scan below. formatIpAddress reads the int low byte first, e.g. 0x0100A8C0
				// becomes 192.168.0.1.
				ipAddress = ip == 0 ? null : Formatter.formatIpAddress(ip);
			} catch (Exception e) {
				e.printStackTrace();
				ipAddress = null;
			}
		} else {
			ipAddress = null;
		}

		if (ipAddress == null) {
			try {
				// Fallback scan of every interface and address: each non-loopback address
				// overwrites the last, so the final one enumerated wins, and it may be IPv6.
				// Errors are swallowed, leaving null and thus an empty string.
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> ipAddr = intf
							.getInetAddresses(); ipAddr.hasMoreElements();) {
						InetAddress inetAddress = ipAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()){
							ipAddress = inetAddress.getHostAddress();
						}
					}
				}
			} catch (SocketException ex) {

			} catch (Exception e) {
			}
		}
		return ipAddress == null ? "" : ipAddress;
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getDeviceBrand() {
		return Build.BRAND;
	}

	public String getDeviceType() {
		return "Android";
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取openUid
	 */
	public String getOpenUid() {
		openUdid = "";
		if (OpenUDID_manager.isInitialized()) {
			openUdid = OpenUDID_manager.getOpenUDID();
		}
		return openUdid;
	}

	/**
	 * 获取当前的网络类型
	 */
	public String getNet() {
		// UNKNOWN is also the result when there is no active network, when the type is neither
		// Wi-Fi nor mobile, or when the lookup throws.
		String netType = "UNKNOWN";
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();

			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					netType = "WiFi";
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					int subtype = info.getSubtype();

					// Only the three subtypes below count as 2G and only the four after them as
					// 3G; every other mobile subtype, LTE included, reports WWAN.
					switch (subtype) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
						netType = "2G";
						break;

					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						netType = "3G";
						break;
					default:
						netType = "WWAN";
					}
				} else {
					netType = "UNKNOWN";
				}
			} else {
				netType = "UNKNOWN";
			}
		} catch (Exception e) {
		}
		return netType;
	}

	/**
	 * 获取屏幕宽
	 */
	public int getWidth() {
		return ((WindowManager) (context
				.getSystemService(Context.WINDOW_SERVICE)))
				.getDefaultDisplay().getWidth();

	}

	/**
	 * 获取屏幕高
	 */
	public int getHeight() {
		return ((WindowManager) (context
				.getSystemService(Context.WINDOW_SERVICE)))
				.getDefaultDisplay().getHeight();

	}

	/**
	 * 获取当前的屏幕方向
	 */
	public int getOrientation() {
		Configuration configuration = context.getResources().getConfiguration();
		// One of the Configuration ORIENTATION_ constants, such as ORIENTATION_PORTRAIT or
		// ORIENTATION_LANDSCAPE.
		int orientation = configuration.orientation;
		return orientation;
	}

	/**
	 * 获取语言代码
	 */
	public String getLanguage() {
		// Read from the JVM default locale at each call, e.g. "zh"; getCountryCode gives the
		// region the same way, e.g. "CN".
		language = Locale.getDefault().getLanguage();
		return language;
	}

	/**
	 * 获取国家代码
	 */
	public String getCountryCode() {
		countryCode = Locale.getDefault().getCountry();
		return countryCode;
	}

	/**
	 * 获取当前时区
	 */
	public String getTimezone() {
		// Zone ID of the default time zone, e.g. "Asia/Shanghai".
		timezone = TimeZone.getDefault().getID();
		return timezone;
	}

}
