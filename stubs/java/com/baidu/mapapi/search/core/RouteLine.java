/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.RouteLine (no registry serves the Baidu SDKs): a route
 * from its starting node to its terminal node.
 */
package com.baidu.mapapi.search.core;

public class RouteLine {

	private RouteNode starting;
	private RouteNode terminal;

	public RouteNode getStarting() {
		return starting;
	}

	public void setStarting(RouteNode starting) {
		this.starting = starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public void setTerminal(RouteNode terminal) {
		this.terminal = terminal;
	}
}
