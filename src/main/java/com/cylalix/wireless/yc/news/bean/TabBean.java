package com.cylalix.wireless.yc.news.bean;

/**
 * One news category: its display name and its id (cmsid), which is sent to the server as "catid".
 * AirQualityActivity also uses it as a plain (label, value) pair.
 */
public class TabBean {
	private String name;
	/**
	 * Kept as text. The local database stores each cmsid once, so two beans with the same cmsid
	 * count as one category.
	 */
	private String cmsid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCmsid() {
		return cmsid;
	}

	public void setCmsid(String cmsid) {
		this.cmsid = cmsid;
	}
}
