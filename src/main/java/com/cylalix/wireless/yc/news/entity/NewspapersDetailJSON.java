/*
 * A plain carrier for one detail answer, filled field by field by NewspapersDetailManager from the
 * "result" object. Each getter returns exactly what its setter stored, with no checks or
 * conversion.
 */
package com.cylalix.wireless.yc.news.entity;

/**
 * The article (or advert) detail: content is HTML and never null, published is a count of seconds.
 */
public class NewspapersDetailJSON {
	/**
	 * When NewspapersDetailManager fills these fields it uses optString, so a key missing from the
	 * answer arrives as an empty string, not null.
	 */
	private String content;
	private String url;
	private String title;
	private String subtitle;
	private String source;
	private String published;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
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
}
