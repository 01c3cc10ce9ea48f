/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.RoutePlanSearch (no registry serves the Baidu SDKs),
 * whose route service cannot be reached here. A walking search answers later on the main thread,
 * through the listener registered then, with one route line that runs straight from the start
 * node to the end node. After destroy() nothing more is answered.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		if (destroyed) {
			return false;
		}
		// The answer is always NO_ERROR with exactly one line, where the real search queries
		// Baidu's route service and can fail or give several routes.
		WalkingRouteLine line = new WalkingRouteLine();
		line.setStarting(new RouteNode(option.mFrom.getLocation()));
		line.setTerminal(new RouteNode(option.mTo.getLocation()));
		List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
		lines.add(line);
		final WalkingRouteResult result = new WalkingRouteResult();
		result.error = SearchResult.ERRORNO.NO_ERROR;
		result.setRouteLines(lines);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
