/*
 * Shows a message as a custom toast with white text on a rounded, coloured background. Each public
 * method picks the colour and an optional leading mark, then hands off to show. show builds and
 * shows the toast on the main thread: it runs at once when called there and otherwise posts to the
 * main looper, so worker threads can call it directly.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * Coloured toasts for conference messages: red errors, green successes, blue information, grey
 * plain notes. Safe to call from any thread.
 */
public class ConfToasty {

    private static final int COLOR_ERROR = 0xFFD50000;
    private static final int COLOR_SUCCESS = 0xFF388E3C;
    private static final int COLOR_INFO = 0xFF3F51B5;
    private static final int COLOR_NORMAL = 0xFF353A3E;

    public static void error(String message) {
        error(message, Toast.LENGTH_SHORT, true);
    }

    /**
     * @param duration in milliseconds; over 2 s shows the long toast
     */
    public static void error(String message, int duration) {
        error(message, duration, true);
    }

    /**
     * @param withIcon whether a mark goes before the text
     */
    public static void error(String message, int duration, boolean withIcon) {
        // The mark and a space are prefixed only when withIcon is set. success always adds its
        // mark, and info and normal show the text as given.
        show(withIcon ? "\u2716 " + message : message, duration, COLOR_ERROR);
    }

    public static void success(String message) {
        show("\u2714 " + message, Toast.LENGTH_SHORT, COLOR_SUCCESS);
    }

    public static void info(String message) {
        show(message, Toast.LENGTH_SHORT, COLOR_INFO);
    }

    public static void normal(String message) {
        show(message, Toast.LENGTH_SHORT, COLOR_NORMAL);
    }

    private static void show(final String text, final int duration, final int color) {
        final Context context = RongXinApplicationContext.getContext();
        // Before an application context exists, the message is dropped and no toast appears.
        if (context == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                TextView view = new TextView(context);
                view.setText(text);
                view.setTextColor(0xFFFFFFFF);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                view.setGravity(Gravity.CENTER);
                int pad = DensityUtil.dip2px(context, 12);
                // Padding is 12 dp at the top and bottom and 24 dp at the sides; the same 24 dp is
                // used as the corner radius.
                view.setPadding(pad * 2, pad, pad * 2, pad);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(color);
                bg.setCornerRadius(pad * 2);
                view.setBackground(bg);
                Toast toast = new Toast(context);
                toast.setView(view);
                // duration may be a toast constant or milliseconds. For example, 3500 or
                // LENGTH_LONG gives the long toast. LENGTH_SHORT (0), as passed by the
                // one-argument methods, or 1500 gives the short one.
                toast.setDuration(duration > 2000 || duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
