/*
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search.core.CityInfo): a city suggested by a search
 * whose keyword was found elsewhere. The stand-in search never suggests one.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;
}
