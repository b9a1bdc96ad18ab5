package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's InfoWindow (not served by any registry): a view shown above a
 * point of the map, yOffset pixels off it; a tap on it calls the click listener.
 */
public class InfoWindow {
    private final BitmapDescriptor descriptor;
    private final LatLng position;
    private final int yOffset;
    private final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor descriptor, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
        this.descriptor = descriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    /** The view the window shows (null when made from a resource). */
    public View getView() {
        return descriptor.getView();
    }

    public LatLng getPosition() {
        return position;
    }

    int getYOffset() {
        return yOffset;
    }

    OnInfoWindowClickListener getListener() {
        return listener;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
