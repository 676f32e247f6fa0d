/*
 * Captures the screen size once and offers static helpers that convert between Date and String
 * using a SimpleDateFormat pattern. The width and height fields are static and stay 0 until
 * getInstance builds the singleton, which reads the default display's metrics. parse returns null
 * for empty or unparseable text, and format returns an empty string for a null date.
 */
package com.yuntongxun.plugin.fullconf.helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.yuntongxun.plugin.common.common.utils.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimePickerUtil {

    /** 时间格式 HH:mm */
    public static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");

    /** 标准年月日时分 */
    public static final String timePattern = "yyyy-MM-dd HH:mm";
    /** 标准年月日时分秒 */
    public static final String timePattern1 = "yyyy-MM-dd HH:mm:ss";

    /**
     * Filled only by the constructor, so any code reading these before the first getInstance call
     * sees 0.
     */
    public static int width;
    public static int height;

    private Context context;

    private static TimePickerUtil instance = null;

    private TimePickerUtil(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
    }

    public static TimePickerUtil getInstance(Context c) {
        // There is no locking, and the context from the first call is the one kept; later contexts
        // are ignored.
        if (instance == null) instance = new TimePickerUtil(c);
        return instance;
    }

    public int getScreenWidth() {
        return width;
    }

    public static Date parse(String dateString, String pattern) {
        if(TextUtil.isEmpty(dateString)) {
            return null;
        }
        Date date = null;
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers here.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            date = dateFormat.parse(dateString);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String format(Date date, String pattern) {
        String result = "";
        if(date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            return dateFormat.format(date);
        }
        return result;
    }

}
