/*
 * Stand-in for Baidu's POI search (com.baidu.mapapi.search.poi.PoiResult, a server answer): the places
 * found, null when none were.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	List<PoiInfo> pois;

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** Cities where an AMBIGUOUS_KEYWORD search found the keyword; the stand-in never answers so: null. */
	public List<CityInfo> getSuggestCityList() {
		return null;
	}
}
