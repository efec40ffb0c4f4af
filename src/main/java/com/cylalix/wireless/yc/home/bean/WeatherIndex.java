/*
 * Holds one weather index entry for an area and day: a numeric id, plus codes, level and Chinese
 * description as strings. WeatherDetailsManager sets the id, day, area, short name, Chinese name,
 * level and description. It never sets indexNo, indexCnAlias or the three remark fields, so those
 * stay null on parsed objects.
 */
package com.cylalix.wireless.yc.home.bean;

public class WeatherIndex {
	/**
	 * A missing "IndexId" in the JSON becomes 0 through optLong, so an id of 0 can't be told apart
	 * from an absent one.
	 */
	private long IndexId;
	private String toDay;
	private String areaId;
	private String indexNo;
	private String indexAbName;
	private String indexCn;
	private String indexCnAlias;
	private String indexLv;
	private String decribeCn;
	private String remark;
	private String remark1;
	private String remark2;
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getIndexNo() {
		return indexNo;
	}
	public void setIndexNo(String indexNo) {
		this.indexNo = indexNo;
	}
	public String getIndexAbName() {
		return indexAbName;
	}
	public void setIndexAbName(String indexAbName) {
		this.indexAbName = indexAbName;
	}
	public String getIndexCn() {
		return indexCn;
	}
	public void setIndexCn(String indexCn) {
		this.indexCn = indexCn;
	}
	public String getIndexCnAlias() {
		return indexCnAlias;
	}
	public void setIndexCnAlias(String indexCnAlias) {
		this.indexCnAlias = indexCnAlias;
	}
	public String getIndexLv() {
		return indexLv;
	}
	public void setIndexLv(String indexLv) {
		this.indexLv = indexLv;
	}
	public String getDecribeCn() {
		return decribeCn;
	}
	public void setDecribeCn(String decribeCn) {
		this.decribeCn = decribeCn;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark1() {
		return remark1;
	}
	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}
	public String getRemark2() {
		return remark2;
	}
	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}
	public long getIndexId() {
		return IndexId;
	}
	public void setIndexId(long indexId) {
		IndexId = indexId;
	}
	public String getToDay() {
		return toDay;
	}
	public void setToDay(String toDay) {
		this.toDay = toDay;
	}
	/**
	 * Shows the parsed fields plus indexNo and indexCnAlias, and leaves out the three remark
	 * fields.
	 */
	@Override
	public String toString() {
		return "WeatherIndex [IndexId=" + IndexId + ", toDay=" + toDay
				+ ", areaId=" + areaId + ", indexNo=" + indexNo
				+ ", indexAbName=" + indexAbName + ", indexCn=" + indexCn
				+ ", indexCnAlias=" + indexCnAlias + ", indexLv=" + indexLv
				+ ", decribeCn=" + decribeCn + "]";
	}
}
