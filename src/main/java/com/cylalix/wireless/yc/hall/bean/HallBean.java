/*
 * A plain holder with a getter and a setter per field and no checks. Until the setters are called,
 * the values are 0 and null.
 */
package com.cylalix.wireless.yc.hall.bean;

/**
 * 大厅/我的收藏的一个功能格子：图标（drawable id，未知功能为0）和标题（未知功能为null）
 */
public class HallBean {
	private int icon;
	private String title;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
