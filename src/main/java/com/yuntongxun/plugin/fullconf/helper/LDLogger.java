/*
 * Logging wrapper over LogUtil that prefixes each message with a timestamp, the thread name and
 * the calling file, line and method. v, d and i are dropped when DEBUG is false, while w and e
 * always log. Overloads without a tag use the fixed TAG, and getStackTrace renders a throwable's
 * trace as text.
 */
package com.yuntongxun.plugin.fullconf.helper;

import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志输出类，日志上添加时间、线程和调用位置等信息。
 *
 * 用法，只需要在其他地方将Log类换成这个类即可。
 */
public class LDLogger {
    /**
     * Public and mutable, so callers can switch verbose, debug and info output off at runtime;
     * warnings and errors ignore it.
     */
    public static boolean DEBUG = true;

    private static final float ERR_LOG_SIZE = 1024.0f * 5;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss SSS");
    private static final String TAG = "LaiDian";

    private LDLogger() {
    }

    /**
     * synchronized because the shared SimpleDateFormat is not thread-safe. The output looks like
     * "MM-dd HH:mm:ss SSS [thread:File.java:42:method()] msg" with a trailing newline.
     */
    private static synchronized String buildMsg(String msg) {
        Date date = new Date();
        String timeStr = sdf.format(date);
        // Index 4 is read as the frame of the code that called the public log method. This holds
        // only because every public method calls buildMsg directly; another wrapper layer in
        // between would shift it to the wrong frame.
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];

        StringBuilder sb = new StringBuilder();
        sb.append(timeStr).append(" [");
        sb.append(Thread.currentThread().getName()).append(":");
        sb.append(traceElement.getFileName()).append(":").append(traceElement.getLineNumber()).append(":");
        sb.append(traceElement.getMethodName()).append("()]");

        sb.append(" ").append(msg).append("\n");

        return sb.toString();
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            LogUtil.v(tag, buildMsg(msg));
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            LogUtil.d(TAG, buildMsg(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            LogUtil.d(tag, buildMsg(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            LogUtil.i(tag, buildMsg(msg));
        }
    }

    public static void w(String msg) {
        LogUtil.w(TAG, buildMsg(msg));
    }

    public static void w(String tag, String msg) {
        LogUtil.w(tag, buildMsg(msg));
    }

    public static void w(String tag, String msg, Exception e) {
        LogUtil.w(tag, buildMsg(msg), e);
    }

    public static void e(String msg) {
        LogUtil.e(TAG, buildMsg(msg));
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, buildMsg(msg));
    }

    public static void e(String msg, Exception e) {
        LogUtil.e(TAG, buildMsg(msg), e);
    }

    public static void e(String tag, String msg, Exception e) {
        LogUtil.e(tag, buildMsg(msg), e);
    }

    /**
     * Prints the full trace, causes included, into an in-memory writer and returns the text.
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer, true);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        writer.flush();
        return writer.toString();
    }
}
