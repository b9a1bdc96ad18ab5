package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings (not served by any registry): which gestures the map
 * accepts; the stand-in map takes no gestures.
 */
public class UiSettings {

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
