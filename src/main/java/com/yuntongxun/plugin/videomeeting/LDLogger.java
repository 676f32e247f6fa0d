/*
 * Static logging helper that prefixes each message with a timestamp, the thread name and the
 * caller's file, line and method before passing it to android.util.Log. v, d and i log only while
 * DEBUG is true, while w and e always log. getStackTrace turns a throwable into text for logging.
 */
package com.yuntongxun.plugin.videomeeting;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LDLogger {
    /**
     * Public and mutable, so callers can switch verbose, debug and info output at run time;
     * warnings and errors ignore it.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "LaiDian";
    private final static float ERR_LOG_SIZE = 20 * 256;

    /**
     * 对日志进行加工
     *
     * @param msg
     * @return
     */
    private synchronized static String buildMsg(String msg) {
        // Synchronized because the shared SimpleDateFormat is not thread-safe. The result reads
        // like "<timestamp> [main:Foo.java:42:run()] text" followed by a newline.
        Date date = new Date();
        String dateStr = sdf.format(date);
        // The fixed index works only while the public LDLogger method calls buildMsg directly, as
        // each one here does; an extra helper level in between would report the wrong caller.
        StackTraceElement[] stackTrace = Thread.currentThread()
                .getStackTrace();
        // 4 即调用这个LDLogger 方法的行
        StackTraceElement caller = stackTrace[4];
        // 行号 来源哪个类
        StringBuilder builder = new StringBuilder();
        builder.append(" [");
        builder.append(Thread.currentThread().getName()).append(":");
        builder.append(caller.getFileName()).append(":");
        builder.append(caller.getLineNumber())
                .append(":");
        builder.append(caller.getMethodName())
                .append("()");
        builder.append("] ");
        builder.append(msg).append("\n");
        // The date string goes in front of the bracketed caller info, outside the builder.
        return dateStr + builder.toString();
    }

    /**
     * 输出Debug信息
     *
     * @param tag
     * @param message
     */
    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, buildMsg(message));
        }
    }

    /**
     * 输出Debug信息
     */
    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, buildMsg(msg));
        }
    }

    /**
     * 输出Debug信息
     */
    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, buildMsg(message));
        }
    }

    /**
     * 输出Debug信息
     *
     * @param tag
     * @param message
     */
    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, buildMsg(message));
        }
    }


    public static void w(String msg) {
        Log.w(TAG, buildMsg(msg));
    }


    public static void w(String tag, String message) {
        Log.w(tag, buildMsg(message));
    }


    public static void w(String tag, String message, Exception e) {
        Log.w(tag, buildMsg(message), e);
    }


    public static void e(String message) {
        Log.e(TAG, buildMsg(message));
    }


    public static void e(String privateTag, String message) {
        Log.e(privateTag, buildMsg(message));
    }


    public static void e(String message, Exception e) {
        Log.e(TAG, buildMsg(message), e);
    }


    public static void e(String privateTag, String message, Exception e) {
        Log.e(privateTag, buildMsg(message), e);
    }

    private LDLogger() {
    }

    /**
     * The pattern gives month, day, time and milliseconds, with no year.
     */
    private final static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss SSS");


    /**
     * 获取异常stack trace信息时推荐方案
     *
     * @param throwable
     * @return
     */
    public static String getStackTrace(final Throwable throwable) {
        // throwable must be non-null. printStackTrace also writes any causes, so the result holds
        // the full chain, and the flushes push all text into the StringWriter before it is read.
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }
}
