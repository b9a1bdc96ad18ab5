/*
 * Static wrapper over one private preferences file. init must run before any getter or setter,
 * because sp stays null until then. Writes use apply, so they return before the data reaches disk.
 */
package com.fz.you.basetool.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用私有的 SharedPreferences 存取；使用前先调用 init。
 */
public class SharedpreferenceUtil {
    private static final String FILE_NAME = "basetool_prefs";
    private static SharedPreferences sp;

    public static void init(Context context) {
        // Using the application context keeps the stored reference from holding on to an Activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回 ""。
     */
    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * double 以文本保存，getString 可读回，如 "30.5"。
     */
    public static void put(String key, double value) {
        sp.edit().putString(key, String.valueOf(value)).apply();
    }
}
