package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiIndoorResult (not served by any registry): the type of an
 * indoor search answer; the app asks for none.
 */
public class PoiIndoorResult extends SearchResult {
}
