/*
 * Turns a seconds timestamp into a short relative label by comparing its calendar day, in the
 * default time zone, with today and then with yesterday.
 */
package com.fz.you.basetool.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示
 */
public class DailyUtils {

    /**
     * @param seconds 秒级时间戳
     * @return 今天 "HH:mm"，昨天 "昨天 HH:mm"，更早 "yyyy-MM-dd"
     */
    public static String getDisplayDate(Context context, int seconds) {
        // The multiply uses a long literal, so a seconds value near the int maximum does not wrap
        // before it becomes milliseconds.
        Date date = new Date(seconds * 1000L);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        if (sameDay(day, today)) {
            return time;
        }
        // Stepping today back one day lets Calendar cross month and year boundaries. sameDay also
        // compares the year, so on the first day of a year the last day of the previous year still
        // counts as yesterday.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return "昨天 " + time;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
