/*
 * Stand-in for Baidu's POI search (com.baidu.mapapi.search.poi.PoiSearch, a server).
 * searchNearby looks in PLACES, a small table of invented places around Yancheng (33.35N 120.16E),
 * for the entries whose name contains the keyword or whose kind is the keyword and which lie within the
 * radius (great-circle distance), nearest first, 10 a page. The answer reaches the listener on the main
 * thread: NO_ERROR with the page's places, or RESULT_NOT_FOUND when there are none. After destroy no answer
 * reaches it.
 * Only the members the app calls.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private static final int PAGE_CAPACITY = 10;

	/** name, address, kind, latitude, longitude */
	private static final String[][] PLACES = {
		{"人民公园公厕", "盐城市亭湖区建军中路人民公园内", "公厕", "33.3520", "120.1580"},
		{"迎宾广场公厕", "盐城市亭湖区迎宾大道迎宾广场东侧", "公厕", "33.3470", "120.1650"},
		{"串场河公厕", "盐城市亭湖区串场河风光带西岸", "公厕", "33.3450", "120.1450"},
		{"聚龙湖公厕", "盐城市城南新区聚龙湖景区西门", "公厕", "33.3700", "120.1900"},
		{"大洋湾公厕", "盐城市亭湖区大洋湾景区游客中心旁", "公厕", "33.3900", "120.1000"},
		{"盐城市图书馆", "盐城市城南新区世纪大道", "图书馆", "33.3600", "120.1750"},
		{"亭湖区图书馆", "盐城市亭湖区文港北路", "图书馆", "33.3800", "120.1600"},
		{"盐都区图书馆", "盐城市盐都区新都路", "图书馆", "33.3350", "120.1150"},
		{"盐城师范学院图书馆", "盐城市亭湖区希望大道", "图书馆", "33.4100", "120.1600"},
		{"人民公园停车场", "盐城市亭湖区建军中路人民公园北门", "停车场", "33.3515", "120.1575"},
		{"迎宾广场地下停车场", "盐城市亭湖区迎宾大道迎宾广场地下", "停车场", "33.3475", "120.1660"},
		{"盐城市图书馆停车场", "盐城市城南新区世纪大道图书馆东侧", "停车场", "33.3605", "120.1755"},
		{"汽车客运站停车场", "盐城市亭湖区开放大道客运站南侧", "停车场", "33.3300", "120.1400"},
		{"城南停车场", "盐城市城南新区南环路", "停车场", "33.3000", "120.1600"},
	};

	private OnGetPoiSearchResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final LatLng center = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (String[] place : PLACES) {
			if (!place[0].contains(option.keyword) && !place[2].equals(option.keyword)) {
				continue;
			}
			PoiInfo poi = new PoiInfo();
			poi.name = place[0];
			poi.address = place[1];
			poi.location = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
			if (distance(center, poi.location) <= option.radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {

			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(center, a.location), distance(center, b.location));
			}
		});
		int from = Math.min(option.pageNum * PAGE_CAPACITY, found.size());
		int to = Math.min(from + PAGE_CAPACITY, found.size());
		final PoiResult result = new PoiResult();
		if (from == to) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.pois = new ArrayList<PoiInfo>(found.subList(from, to));
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** Great-circle distance in metres (haversine, earth radius 6371 km). */
	static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
