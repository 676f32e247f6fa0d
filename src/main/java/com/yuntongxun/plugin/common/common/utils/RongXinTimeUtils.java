package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times as chat lists show them.
 */
public class RongXinTimeUtils {

    /**
     * Today: the clock time; yesterday: "昨天"; within the week: the weekday; this year: month and
     * day; earlier: the date. With withClock the clock time follows every form but today's.
     */
    public static String getChattingItemTime(Context context, long time, boolean withClock) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String clock = format(time, "HH:mm");
        String day;
        long days = daysBetween(then, now);
        if (days == 0) {
            return clock;
        } else if (days == 1) {
            day = "昨天";
        } else if (days > 1 && days < 7) {
            day = format(time, "EEEE");
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = format(time, "M月d日");
        } else {
            day = format(time, "yyyy年M月d日");
        }
        return withClock ? day + " " + clock : day;
    }

    private static long daysBetween(Calendar from, Calendar to) {
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24 * 3600 * 1000.0));
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Seconds as mm:ss, or HH:mm:ss from an hour on.
     */
    public static String secToTime(int seconds) {
        return DateUtil.formatCallTime(Math.max(0, seconds));
    }
}
