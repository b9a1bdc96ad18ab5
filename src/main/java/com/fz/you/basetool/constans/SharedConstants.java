/*
 * Key names for values kept in SharedPreferences: location, contact and device data, user session,
 * first-launch flag, cached categories and messages, and push binding data.
 */
package com.fz.you.basetool.constans;

/**
 * SharedPreference相关的Key、FileName、Value
 */

public class SharedConstants{
    public static final String LOCATION = "location";
    public static final String ADDRESS = "address";
    public static final String PHONE = "phone";
    /**
     * The stored key string is im, not the constant's name.
     */
    public static final String IMEI = "im";
    public static final String USERNUMBER = "userNumber";
    public static final String USERINFO = "userInfo";
    public static final String TOKEN = "token";
    public static final String ISFIRST = "isFirst";
    /**
     * Latitude and longitude have their own keys, apart from the LOCATION entry.
     */
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String REPAIRCATEGEORYS = "RepairCategorys";//对应服务分类
    public static final String PUSHMESSAGE = "pushMessages";//通知消息push
    public static final String HOMENOTIFY = "homeNotify";//首页消息栏
    public static final String BAIDUPUSHBINDFLAG = "baidu_push_bind_flag";//百度推送的绑定标志
    public static final String BAIDUPUSHBINDID = "baidu_push_bind_id";//百度推送的绑定id
    public static final String BAIDUPUSHCHANNELID = "baidu_push_channel_id";//百度推送的频道id
}
