package com.cylalix.wireless.yc.news.bean;

/**
 * One entry of the font popup: the name shown (R.array.font_name) and its size in sp as text
 * (R.array.font_size), which FormPopUtils parses with Float.valueOf.
 */
public class FontBean {
	private String fontname;
	/**
	 * Kept as text. A value that Float.valueOf cannot read makes it throw NumberFormatException.
	 */
	private String fontsize;

	public String getFontname() {
		return fontname;
	}

	public void setFontname(String fontname) {
		this.fontname = fontname;
	}

	public String getFontsize() {
		return fontsize;
	}

	public void setFontsize(String fontsize) {
		this.fontsize = fontsize;
	}
}
