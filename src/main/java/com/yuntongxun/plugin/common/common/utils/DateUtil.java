package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yuntongxun.plugin.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formatting for lists, moments, call logs and request headers.
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static String getDateFormat(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * Drops the part after the last colon, e.g. "2018-01-02 10:30:00" becomes "2018-01-02 10:30".
     */
    public static String dealTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        int position = time.lastIndexOf(":");
        return position > 0 ? time.substring(0, position) : time;
    }

    /**
     * @return the parsed date, or null when the text does not match the style
     */
    public static Date StringToDate(String date, DateStyle style) {
        if (date == null || style == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(style.getValue(), Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String DateToString(Date date, DateStyle style) {
        if (date == null || style == null) {
            return null;
        }
        return new SimpleDateFormat(style.getValue(), Locale.getDefault()).format(date);
    }

    /**
     * Moment time: "just now" under a minute, minutes or hours ago on the same day, "yesterday",
     * else the date. With withTime the clock time follows yesterday and the date.
     */
    public static String getCircleTime(Context context, long time, boolean withTime) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        String clock = withTime ? " " + format(time, "HH:mm") : "";
        if (diff >= 0 && diff < MINUTE) {
            return context.getString(R.string.common_time_just_now);
        }
        if (isSameDay(time, now)) {
            if (diff >= 0 && diff < HOUR) {
                return context.getString(R.string.common_time_minutes_ago, (int) (diff / MINUTE));
            }
            return context.getString(R.string.common_time_hours_ago, (int) (Math.max(diff, 0) / HOUR));
        }
        if (isSameDay(time, now - 24 * HOUR)) {
            return context.getString(R.string.common_time_yesterday) + clock;
        }
        return format(time, isSameYear(time, now) ? "MM-dd" : "yyyy-MM-dd") + clock;
    }

    /**
     * Read-receipt time: the clock time today, otherwise date and time.
     */
    public static String getReadTime(Context context, long time) {
        if (isSameDay(time, System.currentTimeMillis())) {
            return format(time, "HH:mm");
        }
        return format(time, "MM-dd HH:mm");
    }

    /**
     * Call-log time: the clock time today, "yesterday" and the clock time, else the date.
     */
    public static String getNormalTime(long time) {
        long now = System.currentTimeMillis();
        if (isSameDay(time, now)) {
            return format(time, "HH:mm");
        }
        if (isSameDay(time, now - 24 * HOUR)) {
            return "昨天 " + format(time, "HH:mm");
        }
        return format(time, isSameYear(time, now) ? "MM-dd" : "yyyy-MM-dd");
    }

    /**
     * type 1: date only, 2: clock time only, 3: date and clock time, anything else: full.
     */
    public static String getDateString(long time, int type) {
        switch (type) {
            case 1:
                return format(time, "yyyy-MM-dd");
            case 2:
                return format(time, "HH:mm");
            case 3:
                return format(time, "MM-dd HH:mm");
            default:
                return format(time, "yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * The time in RFC 1123 form, GMT, as the HTTP Date header wants it.
     */
    public static String toGMTString(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    /**
     * A call duration in seconds as mm:ss, or HH:mm:ss from an hour on.
     */
    public static String formatCallTime(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String getCurrentHourTime() {
        return format(System.currentTimeMillis(), "HH:mm");
    }

    /**
     * Now, as the request bodies' reqtime wants it.
     */
    public static String getDefaultFormat() {
        return format(System.currentTimeMillis(), "yyyyMMddHHmmss");
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }
}
