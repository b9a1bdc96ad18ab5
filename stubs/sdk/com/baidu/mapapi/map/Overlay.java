package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay (not served by any registry): something drawn on the
 * map, as BaiduMap.addOverlay returns it.
 */
public abstract class Overlay {
}
