package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for OkGo 2.x's GetRequest / PostRequest / PutRequest / DeleteRequest (OkGo is not served
 * by any registry): one request of the given method, run with OkGo's client and common headers.
 */
public class HttpRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private Object tag;
    private String json;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public HttpRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** 以 application/json 上传这段文本 */
    public HttpRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /** 文件参数使请求体成为 multipart */
    public HttpRequest params(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    /** GET 放进查询串，其他方法放进表单 */
    public HttpRequest params(Map<String, String> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public HttpRequest addFileParams(String key, List<File> list) {
        for (File file : list) {
            params(key, file);
        }
        return this;
    }

    /** 同步执行，不能在主线程调用 */
    public Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(build()).execute();
    }

    /**
     * 异步执行。2xx: convertSuccess on the background thread, then onSuccess on the main thread
     * (onError with its exception if it throws); other codes: onError with the buffered response
     * and an exception without message; no response: onError with a null response.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        OkGo.getInstance().getOkHttpClient().newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call goes straight to onError here; OkGo 2.x first re-sends it up to
                // its retry count.
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // Every non-2xx code reaches onError here; OkGo 2.x sends only 404 and codes of
                // 500 and above there, with an exception that carries a message, and passes other
                // codes such as 401 to convertSuccess.
                if (!response.isSuccessful()) {
                    Response buffered;
                    try {
                        ResponseBody body = response.body();
                        buffered = response.newBuilder()
                                .body(ResponseBody.create(body.contentType(), body.bytes())).build();
                    } catch (IOException e) {
                        deliverError(callback, call, null, e);
                        return;
                    }
                    deliverError(callback, call, buffered, new Exception());
                    return;
                }
                final T result;
                try {
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                    return;
                }
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result, call, response);
                    }
                });
            }
        });
    }

    private static void deliverError(final AbsCallback<?> callback, final Call call,
                                     final Response response, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }

    /** 按方法、参数和公共头组装 okhttp3 请求 */
    Request build() {
        HttpUrl httpUrl = HttpUrl.get(url);
        RequestBody body = null;
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                urlBuilder.addQueryParameter(p.getKey(), p.getValue());
            }
            httpUrl = urlBuilder.build();
        } else if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) {
                multipart.addFormDataPart(p.getKey(), p.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).method(method, body).tag(tag);
        for (Map.Entry<String, String> h : OkGo.getInstance().getCommonHeaders().entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        return builder.build();
    }
}
