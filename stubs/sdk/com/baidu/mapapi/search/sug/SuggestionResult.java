package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's SuggestionResult (not served by any registry): the type of an
 * input-suggestion answer; the app asks for none.
 */
public class SuggestionResult extends SearchResult {
}
