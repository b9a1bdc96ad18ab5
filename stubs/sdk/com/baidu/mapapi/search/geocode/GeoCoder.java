package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's GeoCoder (not served by any registry): answers geocode and
 * reverse geocode requests from the place table a run sets with {@link #setPlaces(List)} (PoiSearch
 * reads the same table). Answers arrive on the main thread.
 */
public class GeoCoder {
    /** 反查时周边地点的范围，米 */
    private static final double NEARBY_RADIUS = 1000;
    private static volatile List<PoiInfo> places = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** Hook: sets the places the search server knows. */
    public static void setPlaces(List<PoiInfo> list) {
        places = new ArrayList<>(list);
    }

    /** The place table, for PoiSearch. */
    public static List<PoiInfo> getPlaces() {
        return places;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * 经纬度 -> 地址与周边地点. With no place in range the SDK answers no place list; the address
     * is then the city and district of the nearest place. An empty place table finds nothing.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        List<PoiInfo> nearby = new ArrayList<>();
        for (PoiInfo place : places) {
            if (DistanceUtil.getDistance(point, place.location) <= NEARBY_RADIUS) {
                nearby.add(place);
            }
        }
        Collections.sort(nearby, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location),
                        DistanceUtil.getDistance(point, b.location));
            }
        });
        PoiInfo nearest = null;
        for (PoiInfo place : places) {
            if (nearest == null || DistanceUtil.getDistance(point, place.location)
                    < DistanceUtil.getDistance(point, nearest.location)) {
                nearest = place;
            }
        }
        final ReverseGeoCodeResult result = nearest == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null, null)
                : nearby.isEmpty()
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, nearest.city + nearest.area, null)
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point,
                        nearby.get(0).address, nearby);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** 地址 -> 经纬度：城市相同（给出时）且名称或地址含所查地址的第一个地点 */
    public boolean geocode(GeoCodeOption option) {
        PoiInfo found = null;
        for (PoiInfo place : places) {
            boolean inCity = TextUtils.isEmpty(option.city) || option.city.equals(place.city);
            if (inCity && (contains(place.name, option.address) || contains(place.address, option.address))) {
                found = place;
                break;
            }
        }
        final GeoCodeResult result = found == null
                ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
                : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, found.location, found.address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Whether text contains part; PoiSearch matches with it too. */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /** After destroy no more answers are delivered. */
    public void destroy() {
        listener = null;
    }
}
