/*
 * Stand-in for Baidu's POI search (com.baidu.mapapi.search.poi.PoiDetailResult, a server answer to a
 * detail search). The app asks for no details; it only names the type.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
