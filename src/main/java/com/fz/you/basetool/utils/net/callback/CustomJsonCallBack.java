package com.fz.you.basetool.utils.net.callback;

import com.fz.you.basetool.utils.JsonUtil;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 不按 ApiResult 封装的接口：整个响应体解析为 T
 */
public abstract class CustomJsonCallBack<T> extends AbsCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        // T comes from the subclass's generic superclass: new CustomApiCallBack<MessageInfo>(){} gives MessageInfo
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String body = response.body().string();
        response.close();
        // Gson answers null for an empty body
        return JsonUtil.from(body, type);
    }
}
