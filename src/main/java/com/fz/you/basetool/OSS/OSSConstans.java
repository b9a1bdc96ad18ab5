/*
 * Fixed upload settings: a server base, the token and callback paths appended to it, and the
 * bucket name.
 */
package com.fz.you.basetool.OSS;

/**
 * 用于oss缺省参数
 */

public class OSSConstans {
    public static final String SERVERBASE = "https://www.uploadhost.example/wxb/services/";
    public static final String STS = "oss-access-token";
    public static final String STSCALLBACK = "oss-callback";
    public static final String BUCKET = "weixiubang";
}
