/*
 * Stand-in for the Baidu search SDK's
 * com.baidu.mapapi.search.route.OnGetRoutePlanResultListener (no registry serves the Baidu SDKs).
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
