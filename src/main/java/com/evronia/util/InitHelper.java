package com.evronia.util;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;

public class InitHelper {

    /**
     * 初始化服务
     */
	public static void initYWSDK(Application application) {
	    // Custom advice is bound before the SDK starts so it is in place from the start.
	    CustomSampleHelper.initCustom();
        LoginSampleHelper.getInstance().initSDK(application);
        YWAPI.enableSDKLogOutput(true);
	}
}
