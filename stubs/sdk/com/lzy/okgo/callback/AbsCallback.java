package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2.x's AbsCallback (OkGo is not served by any registry). convertSuccess runs on
 * the background thread for a 2xx response; onSuccess and onError run on the main thread.
 */
public abstract class AbsCallback<T> {

    /** 把 2xx 响应转成结果 */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * response is null when no response came (the exception is then the IOException); for a
     * non-2xx response its body is buffered and the exception has no message.
     */
    public void onError(Call call, Response response, Exception e) {
    }
}
