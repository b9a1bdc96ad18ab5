/*
 * Static wrapper around the OkGo HTTP client. initOkGo must run first: it stores the server base
 * address, takes TokenManager as the token provider and sets up the client with global timeouts,
 * retries, a cookie store and an Authorization header. Most request helpers prefix a relative path
 * with that base, tag the request with the path and run it asynchronously through an AbsCallback.
 * Header helpers change the common headers that every later request sends.
 */
package com.fz.you.basetool.utils.net;

import android.app.Application;
import android.util.Log;

import com.fz.you.basetool.constans.OtherUrlAddress;
import com.fz.you.basetool.security.Token;
import com.fz.you.basetool.security.TokenManager;
import com.fz.you.basetool.security.TokenProvider;
import com.fz.you.basetool.utils.JsonUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import okhttp3.Response;

public class OkGoUtil {
    /**
     * Base address prepended to every relative path. Until initOkGo sets it, the helpers that use
     * it get no proper base.
     */
    private static String serverbase;
    /**
     * Assigned only in initOkGo, so setToken needs initOkGo to have run first.
     */
    public static TokenProvider provider;

    /**
     * @param key      添加公共头参数
     * @param value
     */
    public static void addHeader(String key, String value) {
        // Reads the current common headers, adds the pair and registers the set again, so headers
        // added earlier are kept.
        HttpHeaders headers =     OkGo.getInstance().getCommonHeaders();
        headers.put(key, value);
        OkGo.getInstance().addCommonHeaders(headers);
    }

    public static void setToken(String value) {
        TokenManager.getInstance().setToken(new Token(value));
        // The header takes the provider's cached token as text, which is the Token just stored
        // through the same TokenManager instance.
        addHeader("Authorization", provider.getCachedToken().toString());
    }

    public static void setHeader(HttpHeaders headers) {
        OkGo.getInstance().addCommonHeaders(headers);
    }

    /**
     * @param baseServer 请求的服务器基地址
     */
    public static void initOkGo(Application application, String baseServer) {
        serverbase = baseServer;
        provider = TokenManager.getInstance();
        HttpHeaders headers = new HttpHeaders();
        // The Authorization header is built before OkGo.init so it can be added as a global common
        // header in the chain below.
        headers.put("Authorization", provider.getCachedToken().toString());
        OkGo.init(application);
        try {
            // Connect, read and write timeouts are given in milliseconds, so 60000 is 60 seconds
            // each. A failed request is retried up to 3 times.
            OkGo.getInstance().debug("OkGo", Level.INFO, true)       //是否打开调试
                    .setConnectTimeout(60000)
                    .setReadTimeOut(60000)   //全局的读取超时时间
                    .setWriteTimeOut(60000)  //全局的写入超时时间
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setCacheTime(-1)     //缓存时间
                    .setRetryCount(3)
                    .setCookieStore(new PersistentCookieStore())
                    .addCommonHeaders(headers); //全局公共头
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void post(String relativeUrl, String json, AbsCallback absCallback) {
        String url = serverbase + relativeUrl;

        // Sends the string as the JSON request body. Tagging with the relative path gives every
        // request to the same endpoint the same tag.
        OkGo.post(url)
                .tag(relativeUrl)
                .upJson(json)
                .execute(absCallback);

    }

    public static void post(String relativeUrl, AbsCallback absCallback) {
        String url = serverbase + relativeUrl;

        OkGo.post(url)
                .tag(relativeUrl)
                .execute(absCallback);

    }

    public static void post(String relativeUrl, Map<String, Object> json, AbsCallback absCallback) {
        String url = serverbase + relativeUrl;
        // The map is serialized to JSON with JsonUtil before it becomes the request body. The
        // entity overload below does the same with any object.
        OkGo.post(url)
                .tag(relativeUrl)
                .upJson(JsonUtil.to(json))
                .execute(absCallback);
    }

    /**
     * 　post请求 传java实体，转json
     * @param relativeUrl 相对路径
     * @param entity 实体类
     * @param absCallback 回调
     */
    public static void post(String relativeUrl, Object entity, AbsCallback absCallback) {
        String url = serverbase + relativeUrl;
        OkGo.post(url)
                .tag(relativeUrl)
                .upJson(JsonUtil.to(entity))
                .execute(absCallback);
    }

    public static void post(String relativeUrl, String key, File file, AbsCallback absCallback) {
        String url = serverbase + relativeUrl;

        // Sends the file as a form parameter under the given key.
        OkGo.post(url)
                .tag(relativeUrl)
                .params(key, file)
                .execute(absCallback);
    }

    public static void post(String relativeUrl, String key, List<File> files, AbsCallback absCallback) {
        String url = serverbase + relativeUrl;
        // Adds every file in the list under the same key.
        OkGo.post(url)
                .tag(relativeUrl)
                .addFileParams(key, files)
                .execute(absCallback);

    }

    public static void get(String relativeUrl, Map<String, String> paramsMap, AbsCallback absCallback) {
        String url = serverbase + relativeUrl;
        OkGo.get(url)
                .tag(relativeUrl)
                .params(paramsMap)
                .execute(absCallback);
    }

    /**
     * Synchronous call on the calling thread with the full URL, without the base prefix. An
     * IOException is logged and gives a null result.
     */
    public static Response get(String url) {
        Response response = null;
        try {

            response = OkGo.get(url).execute();
        } catch (IOException e) {
            Log.e(ImageLoader.TAG, "get: " + e.getMessage());

        }
        return response;
    }

    public static void get(String url, AbsCallback absCallback) {
        // Unlike the other helpers, the tag here is the path parameter itself.
        OkGo.get(serverbase + url)
                .tag(url)
                .execute(absCallback);
    }

    public static void juheGet(String url, AbsCallback absCallback) {
        // Uses the fixed JUHEBASE address from OtherUrlAddress instead of the configured server
        // base.
        OkGo.get(OtherUrlAddress.JUHEBASE + url)
                .tag(url)
                .execute(absCallback);
    }

    public static void put(String relativeUrl, Map<String, String> paramsMap, AbsCallback absCallback) {
        String url = serverbase + relativeUrl;
        // PUT and DELETE send their parameter map as request params, the same way the GET helper
        // does.
        OkGo.put(url)
                .tag(relativeUrl)
                .params(paramsMap)
                .execute(absCallback);
    }

    public static void delete(String relativeUrl, Map<String, String> paramsMap, AbsCallback absCallback) {
        String url = serverbase + relativeUrl;
        OkGo.delete(url)
                .tag(relativeUrl)
                .params(paramsMap)
                .execute(absCallback);
    }
}
