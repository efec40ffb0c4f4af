package com.cylalix.wireless.yc.news.entity;

import java.util.List;

/**
 * A list answer of the server. code and message are public and read directly ("000000" is
 * success); allList stays null until a non-empty list is set, and is a mutable list then.
 */
public class NewsListEntity {
	/**
	 * Null until set. Compare it as "000000".equals(code).
	 */
	public String code;//返回码

	public String message;

	private List<NewsEntity> allList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<NewsEntity> getAllList() {
		return allList;
	}

	/**
	 * The given list is kept as is, not copied.
	 */
	public void setAllList(List<NewsEntity> allList) {
		this.allList = allList;
	}
}
