package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's PoiDetailResult (not served by any registry): the type of a
 * place-detail answer; the app asks for none.
 */
public class PoiDetailResult extends SearchResult {
}
