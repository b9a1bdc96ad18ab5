package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.HttpRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2.x's OkGo (not served by any registry): global settings and one okhttp3
 * client built from them. The client uses the JVM's default proxy settings.
 */
public class OkGo {
    private static OkGo instance;

    private Context context;
    private OkHttpClient client;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private String debugTag;
    private int debugPriority;
    /**
     * Timeouts start at 10 s here, while OkGo 2.x defaults to 60 s.
     */
    private long connectTimeout = 10000;
    private long readTimeout = 10000;
    private long writeTimeout = 10000;
    private int retryCount;
    private PersistentCookieStore cookieStore;

    public static void init(Application application) {
        getInstance().context = application;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static HttpRequest get(String url) {
        return new HttpRequest("GET", url);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest("POST", url);
    }

    public static HttpRequest put(String url) {
        return new HttpRequest("PUT", url);
    }

    public static HttpRequest delete(String url) {
        return new HttpRequest("DELETE", url);
    }

    public Context getContext() {
        return context;
    }

    /** 打开时每个请求和响应都用 android.util.Log 记一行 */
    public synchronized OkGo debug(String tag, Level level, boolean isPrintException) {
        // Logging is on here only when isPrintException is true, and it writes one
        // android.util.Log line per request and per response; OkGo's debug always adds its logging
        // interceptor, and there isPrintException only governs whether exceptions are printed.
        debugTag = isPrintException ? tag : null;
        int value = level.intValue();
        debugPriority = value >= Level.SEVERE.intValue() ? Log.ERROR
                : value >= Level.WARNING.intValue() ? Log.WARN
                : value >= Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
        client = null;
        return this;
    }

    /** 毫秒 */
    public synchronized OkGo setConnectTimeout(long millis) {
        connectTimeout = millis;
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        readTimeout = millis;
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        writeTimeout = millis;
        client = null;
        return this;
    }

    /** The stand-in keeps no response cache, so only NO_CACHE exists and nothing changes. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    /** No cache, so the cache time has nothing to apply to. */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    /** More than 0 lets OkHttp retry a request whose connection failed. */
    public synchronized OkGo setRetryCount(int count) {
        // Only whether the count exceeds 0 matters here; OkGo 2.x itself re-sends a failed
        // asynchronous request up to this many times.
        retryCount = count;
        client = null;
        return this;
    }

    public synchronized OkGo setCookieStore(PersistentCookieStore store) {
        cookieStore = store;
        client = null;
        return this;
    }

    /** 加入公共头，同名的覆盖 */
    public synchronized OkGo addCommonHeaders(HttpHeaders headers) {
        if (headers != commonHeaders) {
            commonHeaders.putAll(headers);
        }
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /** Handler of the main thread, where callbacks are delivered. */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(retryCount > 0);
            if (cookieStore != null) {
                builder.cookieJar(cookieStore);
            }
            if (debugTag != null) {
                final String tag = debugTag;
                final int priority = debugPriority;
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Log.println(priority, tag, "--> " + request.method() + " " + request.url());
                        Response response = chain.proceed(request);
                        Log.println(priority, tag, "<-- " + response.code() + " " + request.url());
                        return response;
                    }
                });
            }
            client = builder.build();
        }
        return client;
    }
}
