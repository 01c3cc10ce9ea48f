/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteResult (no registry serves the Baidu SDKs).
 * The app plans no driving route, so the stand-in never answers one.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
