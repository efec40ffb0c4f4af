package com.cylalix.wireless.yc.news.bean;

import java.util.List;

/**
 * The categories of a findCategory.json answer, in the server's order.
 */
public class TabListBean {
	/**
	 * Null until set. setTablist keeps the caller's list itself, not a copy.
	 */
	private List<TabBean> tablist;

	public List<TabBean> getTablist() {
		return tablist;
	}

	public void setTablist(List<TabBean> tablist) {
		this.tablist = tablist;
	}
}
