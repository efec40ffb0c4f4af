/*
 * Serializable holder for one day of a forecast: date, weekday, high and low temperatures,
 * condition text and an image name. All six values are kept as strings with plain getters and
 * setters and no checks, so any value, null included, is stored exactly as given.
 */
package com.cylalix.wireless.yc.news.entity;

import java.io.Serializable;

public class FutureWeather implements Serializable {
	private String nowDate;//日期
	private String week;//星期
	private String highTemp;//最高温
	private String lowTemp;//最低温
	private String condition;//天气情况
	private String img;//图片名字
	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}
	public String getNowDate() {
		return nowDate;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getWeek() {
		return week;
	}
	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}
	public String getHighTemp() {
		return highTemp;
	}
	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}
	public String getLowTemp() {
		return lowTemp;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getCondition() {
		return condition;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getImg() {
		return img;
	}
}
