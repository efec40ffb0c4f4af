/*
 * Holds an area id and display name pair, and builds a fixed list of nine such pairs from
 * hard-coded values, with no lookup or network call. Each call to getAllCity creates new objects,
 * so callers may change the returned list or its entries without affecting later calls.
 */
package com.cylalix.wireless.yc.home.bean;

import java.util.ArrayList;
import java.util.List;

public class WeatherCity {
	private String areaId;
	private String areaName;
	
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
	/**
	 * Builds the list in a fixed order: the first entry has id "101190701", each later id is one
	 * higher, and the last is "101190709", so index i holds the id ending in i+1.
	 */
	public static List<WeatherCity> getAllCity(){
		List<WeatherCity> list = new ArrayList<WeatherCity>();
    	WeatherCity city1 = new WeatherCity();
    	city1.setAreaId("101190701");
    	city1.setAreaName("盐城");
    	WeatherCity city2 = new WeatherCity();
    	city2.setAreaId("101190702");
    	city2.setAreaName("响水");
    	WeatherCity city3 = new WeatherCity();
    	city3.setAreaId("101190703");
    	city3.setAreaName("滨海");
    	WeatherCity city4 = new WeatherCity();
    	city4.setAreaId("101190704");
    	city4.setAreaName("阜宁");
    	WeatherCity city5 = new WeatherCity();
    	city5.setAreaId("101190705");
    	city5.setAreaName("射阳");
    	WeatherCity city6 = new WeatherCity();
    	city6.setAreaId("101190706");
    	city6.setAreaName("建湖");
    	WeatherCity city7 = new WeatherCity();
    	city7.setAreaId("101190707");
    	city7.setAreaName("东台");
    	WeatherCity city8 = new WeatherCity();
    	city8.setAreaId("101190708");
    	city8.setAreaName("大丰");
    	WeatherCity city9 = new WeatherCity();
    	city9.setAreaId("101190709");
    	city9.setAreaName("盐都");
    	
    	list.add(city1);
    	list.add(city2);
    	list.add(city3);
    	list.add(city4);
    	list.add(city5);
    	list.add(city6);
    	list.add(city7);
    	list.add(city8);
    	list.add(city9);
		return list;
	}
	
}
