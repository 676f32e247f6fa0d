/*
 * Formats and writes Android log lines prefixed with a timestamp, the thread name and the calling
 * file, line and method. Each public method passes its message through buildMsg and then on to the
 * matching Log level. v, d and i write only while DEBUG is true, while w and e always write.
 * getStackTrace separately turns a throwable's trace into a string.
 */
package com.yuntongxun.plugin.phonemeeting;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @title Log 输出工具类
 * @description Log 根据调试模式输出,必须关注异常使用e() 和w() 方法
 */
public class LDLogger {

    private static final String TAG = "LaiDian";

    private final static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss SSS");

    /**
     * 错误日志每次保存的大小
     */
    private final static float ERR_LOG_SIZE = .5f * 1024 * 10;

    /**
     * 调试模式开关,release版本请设为false
     */
    public static boolean DEBUG = true;

    private LDLogger() {
    }

    /**
     * Synchronized because the shared SimpleDateFormat is not safe for concurrent use. A built
     * line looks like "<time> [main:Foo.java:42:onClick()] text" followed by a newline.
     */
    private synchronized static String buildMsg(String msg) {
        Date now = new Date();
        String time = sdf.format(now);
        StackTraceElement caller[] = Thread.currentThread().getStackTrace();
        // Index 4 relies on a fixed call depth: each public logging method calls buildMsg
        // directly, so wrapping them in another helper would report that helper's frame instead of
        // the real caller.
        StackTraceElement st = caller[4];
        StringBuilder sb = new StringBuilder();
        sb.append(time);
        sb.append(" [");
        sb.append(Thread.currentThread().getName());
        sb.append(":");
        sb.append(st.getFileName()); // 文件名
        sb.append(":");
        sb.append(st.getLineNumber()); // 行号

        sb.append(":");
        sb.append(st.getMethodName());
        sb.append("()] ");
        sb.append(msg);
        sb.append("\n");
        return sb.toString();
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, buildMsg(msg));
        }
    }


    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, buildMsg(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, buildMsg(msg));
        }

    }


    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, buildMsg(msg));
        }
    }


    public static void w(String msg) {
        Log.w(TAG, buildMsg(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, buildMsg(msg));
    }

    public static void w(String tag, String msg, Exception e) {
        Log.w(tag, buildMsg(msg), e);

    }

    public static void e(String msg) {
        Log.e(TAG, buildMsg(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, buildMsg(msg));
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, buildMsg(msg), e);
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(tag, buildMsg(msg), e);

    }

    public static String getStackTrace(Throwable th) {
        final StringWriter result = new StringWriter();
        // Autoflush is on and both writers are flushed before reading, so the returned string
        // holds the whole printed trace.
        final PrintWriter printWriter = new PrintWriter(result, true);
        th.printStackTrace(printWriter);
        printWriter.flush();
        result.flush();
        return result.toString();
    }
}
