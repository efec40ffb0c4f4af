package com.cylalix.wireless.yc.news.entity;

/**
 * One row of the news lists and of the home banner: a news item (adtype "3"), an advert ("2") or
 * the weather card ("1", which fills the weather fields). All values are kept as the server sends
 * them; published is a count of seconds. model, hot and weight are only stored.
 */
public class NewsEntity {
	private String contentid;//内容id
	private String title;//标题
	private String source;//来源
	/**
	 * In seconds: multiply by 1000 for milliseconds, e.g. "1400000000" → 1400000000000.
	 */
	private String published;//发布时间（秒）
	private String model;
	private String hot;
	private String weight;
	/**
	 * From the list parser this is "" rather than null when the server sends no thumb.
	 */
	private String thumb;//缩略图地址
	/**
	 * The news list parser never sets url or type, so both stay null for news rows.
	 */
	private String url;
	private String type;
	private String adtype;//1-天气 2-广告 3-新闻
	/**
	 * temp through day_img belong to the weather card (adtype "1"). News rows made by the list
	 * parser leave them null.
	 */
	private String temp;
	private String date_y;
	private String week;
	private String fa;
	private String aqivalue;
	private String aqilevel;
	private String day_img;

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getDate_y() {
		return date_y;
	}

	public void setDate_y(String date_y) {
		this.date_y = date_y;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getFa() {
		return fa;
	}

	public void setFa(String fa) {
		this.fa = fa;
	}

	public String getAqivalue() {
		return aqivalue;
	}

	public void setAqivalue(String aqivalue) {
		this.aqivalue = aqivalue;
	}

	public String getAqilevel() {
		return aqilevel;
	}

	public void setAqilevel(String aqilevel) {
		this.aqilevel = aqilevel;
	}

	public String getDay_img() {
		return day_img;
	}

	public void setDay_img(String day_img) {
		this.day_img = day_img;
	}
}
