/*
 * Holds a process-wide service base path and builds request URLs by appending a server path to the
 * base URL that an INetConfig supplies.
 */
package com.elsanor.ihair.http.core;

import com.zalvotor.android.util.StringUtil;

public final class CommonNetConfigInfo {

    /**
     * Static and mutable, so setServiceBasePath changes it for every caller; it starts as
     * "restful".
     */
    private static String serviceBasePath = "restful";

    private CommonNetConfigInfo() {
    }

    public static String getServiceBasePath() {
        return serviceBasePath;
    }

    public static void setServiceBasePath(String serviceBasePath) {
        CommonNetConfigInfo.serviceBasePath = serviceBasePath;
    }


    /**
     * 获取服务端请求路径
     */
    public static String getUrl(INetConfig netConfig, String serverPath) {
        // An empty path, as StringUtil judges it, yields the bare server URL; otherwise the two
        // are joined with no separator added.
        if (StringUtil.isEmptyString(serverPath)) {
            return netConfig.getServerUrl();
        }
        return netConfig.getServerUrl() + serverPath;
    }


}
