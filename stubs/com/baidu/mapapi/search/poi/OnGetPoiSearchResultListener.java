/*
 * Stand-in for Baidu's POI search (com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener): receives
 * PoiSearch's answers on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
