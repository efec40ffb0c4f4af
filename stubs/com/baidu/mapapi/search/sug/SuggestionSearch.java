/*
 * Stand-in for Baidu's suggestion search (com.baidu.mapapi.search.sug.SuggestionSearch, a server).
 * The app creates it, sets its listener and destroys it, but never queries it, so that is all it has.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
