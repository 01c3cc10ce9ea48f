/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.TransitRouteResult (no registry serves the Baidu SDKs).
 * The app plans no transit route, so the stand-in never answers one.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
