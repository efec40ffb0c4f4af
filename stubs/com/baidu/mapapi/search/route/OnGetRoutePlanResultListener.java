/*
 * Stand-in for Baidu's route search (com.baidu.mapapi.search.route.OnGetRoutePlanResultListener):
 * receives RoutePlanSearch's answers on the main thread; only the walking one, the one the app asks for.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);
}
