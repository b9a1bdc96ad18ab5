package com.lzy.okgo.cache;

/**
 * Stand-in for OkGo 2.x's CacheMode (OkGo is not served by any registry). The stand-in keeps no
 * response cache, so NO_CACHE, the only mode the app uses, is the only one.
 */
public enum CacheMode {
    NO_CACHE
}
