package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions (not served by any registry): the description of
 * an overlay that BaiduMap.addOverlay turns into one.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
