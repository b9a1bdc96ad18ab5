/*
 * Thin static front to one shared Gson instance. It turns JSON text into objects, by class or by a
 * full generic Type, and turns objects back into JSON.
 */
package com.fz.you.basetool.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json 与对象互转（Gson）
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T from(String json, Class<T> clz) {
        return gson.fromJson(json, clz);
    }

    /**
     * type 可以是泛型类型，如 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType()
     */
    public static <T> T from(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String to(Object object) {
        return gson.toJson(object);
    }
}
