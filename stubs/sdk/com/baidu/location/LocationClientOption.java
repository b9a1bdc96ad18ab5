package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry): the
 * settings a LocationClient is started with. The stand-in device's fix does not depend on them, so
 * the setters keep nothing.
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    /** 坐标类型，如 bd09ll */
    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
    }

    /** 连续定位间隔，毫秒。The stand-in delivers a fix only on start and requestLocation. */
    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
    }
}
