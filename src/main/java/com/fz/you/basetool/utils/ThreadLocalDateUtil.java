/*
 * Reformats server timestamps for display by parsing with one pattern and formatting with another.
 * Each thread lazily gets its own pair of formatters through ThreadLocal.initialValue.
 */
package com.fz.you.basetool.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 线程安全的日期格式化：SimpleDateFormat 不是线程安全的，每个线程各持一份。
 */
public class ThreadLocalDateUtil {
    private static final ThreadLocal<DateFormat> serverFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        }
    };
    private static final ThreadLocal<DateFormat> displayFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
    };

    /**
     * 服务端时间 "2017-05-06T08:30:00" 转为 "2017-05-06 08:30"
     */
    public static String formatDate(String serverDate) throws ParseException {
        // Input that does not match the server pattern throws ParseException to the caller. Text
        // after the seconds field is not read, since DateFormat.parse stops there.
        return displayFormat.get().format(serverFormat.get().parse(serverDate));
    }
}
