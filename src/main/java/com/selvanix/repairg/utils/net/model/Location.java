/*
 * Mutable, Serializable coordinate that AddressInfo and Engineer hold. Api sends it with the
 * address calls and reads it through getters to build the NEARBY query.
 */
package com.selvanix.repairg.utils.net.model;

import java.io.Serializable;

/**
 * 经纬度，构造参数为先经度后纬度
 */
public class Location implements Serializable {
    private double longitude;
    private double latitude;

    /**
     * A Location made here reads (0, 0) until its setters run, and nothing tells it apart from a
     * real point at zero.
     */
    public Location() {
    }

    public Location(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
