/*
 * Holds one area's weather as plain string fields plus three nested parts: a PM2.5 reading, a list
 * of weather indexes and a list of per-day state and temperature entries. WeatherDetailsManager
 * fills every field from a JSON object. The two nested lists stay null when the JSON has no such
 * array, so readers must check them before use. Temperatures and dates are kept as text, not
 * parsed numbers.
 */
package com.cylalix.wireless.yc.home.bean;

import java.util.List;

public class WeatherDetails {
	
	private String areaId; 
	private String dayWeatherName;
	private String dayWeatherNo;
	private String dayWindirName;
	private String dayWindpowerName;
	private String dayTemp;
	private String nightTemp;
	private String toDay;
	private String weekDay;
	private String api;
	private String quality;
	/**
	 * The field name is capitalised, and its setter assigns it without "this.". That works only
	 * because the parameter name differs from the field in case.
	 */
	private List<WeatherIndex> WeatherIndexs;

	/**
	 * Always non-null after WeatherDetailsManager parses an area, even when the response had no
	 * PM2.5 object.
	 */
	private WeatherPm25 weatherPm25;
	/**
	 * Holds one entry per element of the response's weatherStateTemps array, in array order.
	 */
	private List<WeatherStateTemp> weatherStateTemps;
	private String currentTemp;	//当前温度
	
	public List<WeatherIndex> getWeatherIndexs() {
		return WeatherIndexs;
	}
	public void setWeatherIndexs(List<WeatherIndex> weatherIndexs) {
		WeatherIndexs = weatherIndexs;
	}
	public String getDayWeatherName() {
		return dayWeatherName;
	}
	public void setDayWeatherName(String dayWeatherName) {
		this.dayWeatherName = dayWeatherName;
	}
	public String getDayWeatherNo() {
		return dayWeatherNo;
	}
	public void setDayWeatherNo(String dayWeatherNo) {
		this.dayWeatherNo = dayWeatherNo;
	}
	public String getCurrentTemp() {
		return currentTemp;
	}
	public void setCurrentTemp(String currentTemp) {
		this.currentTemp = currentTemp;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public List<WeatherStateTemp> getWeatherStateTemps() {
		return weatherStateTemps;
	}
	public void setWeatherStateTemps(List<WeatherStateTemp> weatherStateTemps) {
		this.weatherStateTemps = weatherStateTemps;
	}
	public String getToDay() {
		return toDay;
	}
	public void setToDay(String toDay) {
		this.toDay = toDay;
	}
	public String getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	public String getApi() {
		return api;
	}
	public void setApi(String api) {
		this.api = api;
	}
	public String getQuality() {
		return quality;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}
	public String getDayWindirName() {
		return dayWindirName;
	}
	public void setDayWindirName(String dayWindirName) {
		this.dayWindirName = dayWindirName;
	}
	public String getDayWindpowerName() {
		return dayWindpowerName;
	}
	public void setDayWindpowerName(String dayWindpowerName) {
		this.dayWindpowerName = dayWindpowerName;
	}
	public String getDayTemp() {
		return dayTemp;
	}
	public void setDayTemp(String dayTemp) {
		this.dayTemp = dayTemp;
	}
	public String getNightTemp() {
		return nightTemp;
	}
	public void setNightTemp(String nightTemp) {
		this.nightTemp = nightTemp;
	}
	public WeatherPm25 getWeatherPm25() {
		return weatherPm25;
	}
	public void setWeatherPm25(WeatherPm25 weatherPm25) {
		this.weatherPm25 = weatherPm25;
	}
	/**
	 * Lists most fields for logging, but leaves out dayWeatherNo and currentTemp, so those never
	 * show up in this output.
	 */
	@Override
	public String toString() {
		return "WeatherDetails [areaId=" + areaId + ", dayWeatherName="
				+ dayWeatherName + ", dayWindirName=" + dayWindirName
				+ ", dayWindpowerName=" + dayWindpowerName + ", dayTemp="
				+ dayTemp + ", nightTemp=" + nightTemp + ", toDay=" + toDay
				+ ", weekDay=" + weekDay + ", api=" + api + ", quality="
				+ quality + ", WeatherIndexs=" + WeatherIndexs
				+ ", weatherPm25=" + weatherPm25 + ", weatherStateTemps="
				+ weatherStateTemps + "]";
	}
	
	
}
