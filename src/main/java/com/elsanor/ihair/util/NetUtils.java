/*
 * Classifies the active network as "WiFi", "2G", "3G", "WWAN" or "UNKNOWN" using
 * ConnectivityManager and the mobile subtype. No active network, another network type or any
 * exception during the lookup gives "UNKNOWN".
 */
package com.elsanor.ihair.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
	/*
	 * 判断网络类型
	 */
	public static String getNet(Context context) {  
		String result = "UNKNOWN";
        try {  
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo info = connectMgr.getActiveNetworkInfo();  
            if (null != info) {  
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {  
                    result = "WiFi";  
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {  
                    int subType = info.getSubtype();  
                    // EDGE maps to "2G" and HSDPA to "3G"; any mobile subtype not listed, such as
                    // LTE, becomes "WWAN".
                    switch (subType) {  
                    case TelephonyManager.NETWORK_TYPE_CDMA:  
                    case TelephonyManager.NETWORK_TYPE_GPRS:  
                    case TelephonyManager.NETWORK_TYPE_EDGE:  
                        result = "2G";  
                        break;  
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:  
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:  
                    case TelephonyManager.NETWORK_TYPE_UMTS:  
                    case TelephonyManager.NETWORK_TYPE_HSDPA:  
                        result = "3G";  
                        break;  
                    default:  
                        result = "WWAN";  
                        break;  
                    }  
                } else {  
                	result = "UNKNOWN";  
                }  
            } else {  
            	result = "UNKNOWN";  
            }  
        } catch (Exception e) {  
        	result = "UNKNOWN";  
        }
        return result;  
    }  
	

}
