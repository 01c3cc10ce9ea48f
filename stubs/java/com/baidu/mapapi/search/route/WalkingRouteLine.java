/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.WalkingRouteLine (no registry serves the Baidu SDKs).
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class WalkingRouteLine extends RouteLine {
}
