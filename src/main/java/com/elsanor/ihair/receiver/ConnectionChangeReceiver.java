/*
 * Receives a broadcast, asks NetUtils for the current network type, and when it reports "UNKNOWN"
 * while this app's package is on top according to DeviceUtils.isTopActivity2, shows a long toast
 * saying cached data will be shown.
 */
package com.elsanor.ihair.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elsanor.ihair.util.DeviceUtils;
import com.elsanor.ihair.util.NetUtils;

/**
 * 
 * 监听网络状态变化
 * 
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean success = !NetUtils.getNet(context).equals("UNKNOWN");
		if (!success){
			if(DeviceUtils.isTopActivity2(context, context.getPackageName())) {
				Toast.makeText(context, "网络已断开，将显示缓存的数据", Toast.LENGTH_LONG).show();
			}
		}
	}
}
