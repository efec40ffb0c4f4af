/*
 * Stand-in for Baidu's suggestion search (com.baidu.mapapi.search.sug.OnGetSuggestionResultListener).
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
