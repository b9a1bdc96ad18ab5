/*
 * Unlike the Baidu SDK, whose PoiSearch asks Baidu's online service, this stub filters the local
 * place table held by GeoCoder and posts the answer at once, so searchInCity always returns true.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiSearch (not served by any registry): keyword search over
 * the place table set with GeoCoder.setPlaces. Answers arrive on the main thread.
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** 区域内检索：城市或区县相同（为空则不限），名称或地址含关键字的地点，按地点表顺序 */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : GeoCoder.getPlaces()) {
            boolean inCity = TextUtils.isEmpty(option.city) || option.city.equals(place.city)
                    || option.city.equals(place.area);
            if (inCity && (GeoCoder.contains(place.name, option.keyword) || GeoCoder.contains(place.address, option.keyword))) {
                found.add(place);
            }
        }
        final PoiResult result = found.isEmpty()
                ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** After destroy no more answers are delivered. */
    public void destroy() {
        listener = null;
    }
}
