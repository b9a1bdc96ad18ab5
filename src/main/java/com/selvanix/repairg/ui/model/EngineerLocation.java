/*
 * Read-only coordinate pair; with no setters or constructor, its fields stay 0.0 unless something
 * fills them by reflection.
 */
package com.selvanix.repairg.ui.model;

/**
 * 工程师的位置
 */
public class EngineerLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
