/*
 * Stand-in for the maker's core library class com.cylalix.wicity.core.StringUtil.
 * Only the members the app calls.
 */
package com.cylalix.wicity.core;

public class StringUtil {

	/**
	 * True for null, "" or a text of whitespace only.
	 */
	public static boolean isWhitespaces(String str) {
		return str == null || str.trim().length() == 0;
	}
}
