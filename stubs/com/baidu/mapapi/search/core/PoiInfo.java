/*
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search.core.PoiInfo): one place found by PoiSearch.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

	public String name;
	public String address;
	public LatLng location;
}
