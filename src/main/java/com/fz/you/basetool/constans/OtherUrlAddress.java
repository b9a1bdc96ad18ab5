package com.fz.you.basetool.constans;

/**
 * 其他目的网络请求地址
 */

public class OtherUrlAddress {
    /**
     * 聚合
     */
    //base
    public static final String JUHEBASE = "http://v.juhe.cn/";
    //新闻
    public static final String NEWSURL = "toutiao/index?";
}
