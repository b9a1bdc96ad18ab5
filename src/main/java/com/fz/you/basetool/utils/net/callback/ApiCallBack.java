package com.fz.you.basetool.utils.net.callback;

import android.text.TextUtils;

import com.fz.you.basetool.utils.net.model.ApiResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ApiCallBack<T> extends JsonCallBack<T> {

    public abstract void success(T result);

    public abstract void failed(String errMsg);

    @Override
    public void onSuccess(ApiResult<T> r, Call call, Response response) {
        // The content goes to success when the parsed success flag is true; a 204 (no envelope,
        // so r is null) is a success without content.
        if (r == null || r.isSuccess()) {
            success(r == null ? null : r.getContent());
        } else {
            // A failure whose message is null reaches neither callback.
            if (r.getMessage() != null) {
                failed(r.getMessage());
            }
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // When the exception has no message, a 400 gets a fixed text, other codes get the raw
        // body, and a missing response or a failed body read gets "no response".
        if (TextUtils.isEmpty(e.getMessage())) {
            try {
                if (response == null) {
                    failed("no response");
                } else if (response.code() == 400) {
                    failed("服务器走神了 ，请稍后再试");
                } else {
                    failed(response.body().string());
                }

            } catch (IOException ee) {
                failed("no response");
            }
        } else {
            failed(e.getMessage());
        }
    }
}
