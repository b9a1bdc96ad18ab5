/*
 * Converts an HTTP response into an ApiResult envelope for OkGo. The success, code, message and
 * content fields are read from the response JSON. Content is then typed by the subclass's generic
 * argument. A 204 yields null, which ApiCallBack treats as success without content.
 */
package com.fz.you.basetool.utils.net.callback;

import android.text.TextUtils;

import com.fz.you.basetool.utils.JsonUtil;
import com.fz.you.basetool.utils.net.model.ApiResult;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 扩展AbsCallback 回调，指定接口请求参数为ApiResult<T>封装类
 */

public abstract class JsonCallBack<T> extends AbsCallback<ApiResult<T>> {

    @Override
    public ApiResult<T> convertSuccess(Response response) throws Exception {
        // 204 carries no body, so the response is only closed and null is returned.
        if (response.code() == 204) {
            response.close();
            return null;
        } else {
            // Reads T from the subclass's declared superclass. For example, new
            // ApiCallBack<User>(){} yields ApiCallBack<User>, so the type is User. A subclass that
            // does not extend with a type argument makes the cast fail.
            Type superGenType = getClass().getGenericSuperclass();
            Type type = ((ParameterizedType) superGenType).getActualTypeArguments()[0];
            ApiResult<T> r = new ApiResult<>();
            String resp = response.body().string();
            JSONObject data = new JSONObject(resp);
            // Missing keys fall back to defaults: false for success and an empty string for code,
            // message and content.
            boolean success = data.optBoolean("success");
            String code = data.optString("code");
            String message = data.optString( "message");
            String content = data.optString( "content");

            r.setSuccess(success);
            r.setCode(code);
            r.setMessage(message);
            Type tType = new TypeToken<String>() {
            }.getType();
            // When T is String, the content text is stored as it is, even if it holds nested JSON.
            if (type.equals(tType)) {
                r.setContent((T) content);
            } else {
                // optString returns the text "null" for a JSON null. For example, "content":null
                // or an absent key leaves the content unset, while "content":{"id":1} gives the
                // text {"id":1}, which JsonUtil parses into T.
                if (!TextUtils.isEmpty(content)&&!"null".equals(content)) {
                    T c = JsonUtil.from(content, type);
                    r.setContent(c);
                }
            }

            // The body was fully read above; closing the response releases it before the envelope
            // is returned.
            response.close();
            return r;
        }
    }

}
