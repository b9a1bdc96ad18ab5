package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK's OnGetSuggestionResultListener (not served by any registry):
 * receives input-suggestion answers.
 */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
