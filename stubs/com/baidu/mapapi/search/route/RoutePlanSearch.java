/*
 * Stand-in for Baidu's route search (com.baidu.mapapi.search.route.RoutePlanSearch, a server).
 * walkingSearch plans a plain walking route between the two points: first north or south along the
 * start's meridian to the end's latitude, then a left or right turn east or west along that parallel
 * to the end, then the arrival. Legs shorter than a metre are left out. The answer, one route line with
 * its steps, reaches the listener on the main thread. Only the members the app calls.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

	private static final double EARTH_RADIUS = 6371000;

	private OnGetRoutePlanResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		LatLng from = option.from.location;
		LatLng to = option.to.location;
		// metres along the meridian, then along the end's parallel
		long northSouth = Math.round(EARTH_RADIUS * Math.toRadians(Math.abs(to.latitude - from.latitude)));
		long eastWest = Math.round(EARTH_RADIUS * Math.cos(Math.toRadians(to.latitude))
				* Math.toRadians(Math.abs(to.longitude - from.longitude)));
		boolean north = to.latitude > from.latitude;
		boolean east = to.longitude > from.longitude;

		List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
		if (northSouth > 0) {
			steps.add(new WalkingRouteLine.WalkingStep((north ? "向北" : "向南") + "步行" + northSouth + "米"));
		}
		if (eastWest > 0) {
			String turn = "";
			if (northSouth > 0) {
				turn = north == east ? "右转，" : "左转，";
			}
			steps.add(new WalkingRouteLine.WalkingStep(turn + (east ? "向东" : "向西") + "步行" + eastWest + "米"));
		}
		steps.add(new WalkingRouteLine.WalkingStep("到达终点"));

		final WalkingRouteResult result = new WalkingRouteResult();
		result.error = SearchResult.ERRORNO.NO_ERROR;
		result.lines = new ArrayList<WalkingRouteLine>();
		result.lines.add(new WalkingRouteLine(steps));
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}
}
