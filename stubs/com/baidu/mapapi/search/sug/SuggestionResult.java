/*
 * Stand-in for Baidu's suggestion search (com.baidu.mapapi.search.sug.SuggestionResult, a server
 * answer). The app never queries, so it only names the type.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
