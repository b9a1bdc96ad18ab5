package com.fz.you.basetool.utils.net.callback;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 自定义内容引用回调
 */

public abstract class CustomApiCallBack<T> extends CustomJsonCallBack<T> {
    public abstract void success(T result);

    public abstract void failed(String errMsg);

    @Override
    public void onSuccess(T r, Call call, Response response) {

        // A null converted body counts as a failure with the fixed message.
        if (r != null) {
            success(r);
        } else {
            failed("服务器走神了 ，请稍后再试");
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Same fallback as ApiCallBack: a fixed text for 400, the raw body otherwise, and "no
        // response" if there is no response or its body cannot be read.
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
