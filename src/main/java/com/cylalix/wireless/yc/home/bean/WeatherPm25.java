/*
 * A value object in which every reading is held as text exactly as it was set, with no units,
 * parsing or checks. Every field has a setter, but only so2, no2, pm10, co, o3 and pm2_5 have
 * getters. The other fields are written in and travel with the object when it is serialized as an
 * extra, but they cannot be read back through this class.
 */
package com.cylalix.wireless.yc.home.bean;

import java.io.Serializable;

/**
 * Air readings of one area, parsed from the "weatherPm25" object of the weather detail; passed to
 * AirQualityActivity as the Serializable extra "air".
 */
public class WeatherPm25 implements Serializable {
	/**
	 * pmId is the only numeric field; every other value is a String.
	 */
	private long pmId;
	private String toDay;
	private String area;
	private String position_name;
	private String station_code;
	private String so2;
	/**
	 * The _24h readings are stored beside the current ones but have no getter.
	 */
	private String so2_24h;
	private String no2;
	private String no2_24h;
	private String pm10;
	private String co;
	private String o3;
	private String o3_24h;
	/**
	 * o3_8h and o3_8h_24h likewise have setters only.
	 */
	private String o3_8h;
	private String o3_8h_24h;
	private String pm2_5;
	private String pm2_5_24h;
	/**
	 * primary_pollutant, quality and time_point are settable, but this class offers no getter for
	 * them, so a screen that needs them must add one.
	 */
	private String primary_pollutant;
	private String quality;
	private String time_point;
	public void setPmId(long pmId) {
		this.pmId = pmId;
	}
	public void setToDay(String toDay) {
		this.toDay = toDay;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}
	public void setStation_code(String station_code) {
		this.station_code = station_code;
	}
	public String getSo2() {
		return so2;
	}
	public void setSo2(String so2) {
		this.so2 = so2;
	}
	public void setSo2_24h(String so2_24h) {
		this.so2_24h = so2_24h;
	}
	public String getNo2() {
		return no2;
	}
	public void setNo2(String no2) {
		this.no2 = no2;
	}
	public void setNo2_24h(String no2_24h) {
		this.no2_24h = no2_24h;
	}
	public String getPm10() {
		return pm10;
	}
	public void setPm10(String pm10) {
		this.pm10 = pm10;
	}
	public String getCo() {
		return co;
	}
	public void setCo(String co) {
		this.co = co;
	}
	public String getO3() {
		return o3;
	}
	public void setO3(String o3) {
		this.o3 = o3;
	}
	public void setO3_24h(String o3_24h) {
		this.o3_24h = o3_24h;
	}
	public void setO3_8h(String o3_8h) {
		this.o3_8h = o3_8h;
	}
	public void setO3_8h_24h(String o3_8h_24h) {
		this.o3_8h_24h = o3_8h_24h;
	}
	public String getPm2_5() {
		return pm2_5;
	}
	public void setPm2_5(String pm2_5) {
		this.pm2_5 = pm2_5;
	}
	public void setPm2_5_24h(String pm2_5_24h) {
		this.pm2_5_24h = pm2_5_24h;
	}
	public void setPrimary_pollutant(String primary_pollutant) {
		this.primary_pollutant = primary_pollutant;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}
	public void setTime_point(String time_point) {
		this.time_point = time_point;
	}
}
