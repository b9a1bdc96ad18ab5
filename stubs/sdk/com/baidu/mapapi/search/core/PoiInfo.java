package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK's PoiInfo (not served by any registry): one place (point of
 * interest) as the search answers it; a run fills GeoCoder.setPlaces with these.
 */
public class PoiInfo {
    public String name;
    public String address;
    public String city;
    /** 区县，地址里不含它 */
    public String area;
    public LatLng location;

    public PoiInfo(String name, String address, String city, String area, LatLng location) {
        this.name = name;
        this.address = address;
        this.city = city;
        this.area = area;
        this.location = location;
    }
}
