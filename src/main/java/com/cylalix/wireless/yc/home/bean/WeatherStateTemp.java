/*
 * Holds one day's weather state and its day and night temperatures for an area, all as strings.
 * WeatherDetailsManager sets all seven fields from each element of a "weatherStateTemps" array,
 * using "" for any key the element lacks.
 */
package com.cylalix.wireless.yc.home.bean;

public class WeatherStateTemp {
	private String areaId; 
	private String dayWeatherNo;
	private String dayWeatherName; 
	private String dayTemp;
	private String nightTemp;
	private String toDay;
	private String weekDay;
	/**
	 * Includes all seven fields, with dayWeatherNo placed last rather than in field order.
	 */
	@Override
	public String toString() {
		return "WeatherStateTemp [areaId=" + areaId + ", dayWeatherName="
				+ dayWeatherName + ", dayTemp=" + dayTemp + ", nightTemp="
				+ nightTemp + ", toDay=" + toDay + ", weekDay=" + weekDay
				+ ", dayWeatherNo=" + dayWeatherNo + "]";
	}
	public String getDayWeatherNo() {
		return dayWeatherNo;
	}
	public void setDayWeatherNo(String dayWeatherNo) {
		this.dayWeatherNo = dayWeatherNo;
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
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getDayWeatherName() {
		return dayWeatherName;
	}
	public void setDayWeatherName(String dayWeatherName) {
		this.dayWeatherName = dayWeatherName;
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
}
