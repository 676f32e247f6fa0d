/*
 * The app's logging front end. Every level goes to logcat. Debug and higher levels are also
 * appended to a file named RongXin_yyyyMMdd.xlog, but only after initLog has found or created the
 * folder. The format variants build the message first and pass it on to the plain tag and message
 * methods. File writes are serialized and open the file in append mode each time.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.util.Log;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: to logcat, and, once {@link #initLog()} has run, to a daily file under the app's
 * files dir ("xlog"), which the log upload reads.
 */
public class LogUtil {

    public static final String TAG = "RongXin";
    /**
     * This stays null until initLog succeeds, and while it is null only logcat receives messages.
     */
    private static File sLogDir;

    public static void initLog() {
        // With no application context yet, the method quits and file logging stays off. Calling
        // initLog later can still turn it on.
        if (RongXinApplicationContext.getContext() == null) {
            return;
        }
        File dir = new File(RongXinApplicationContext.getContext().getFilesDir(), "xlog");
        // If the folder can't be made, sLogDir keeps its old value.
        if (dir.exists() || dir.mkdirs()) {
            sLogDir = dir;
        }
    }

    /**
     * For example, getLogUtilsTag(FileUtils.class) gives "RongXin.FileUtils".
     */
    public static String getLogUtilsTag(Class<?> clazz) {
        return TAG + "." + clazz.getSimpleName();
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String format, Object... args) {
        v(tag, format(format, args));
    }

    public static void v(String tag, String msg) {
        // Verbose messages go to logcat only, never to the file. String.valueOf turns a null
        // message into "null".
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, format(format, args));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        // The raw message is written here, so a null shows as "null" in the file too.
        write("D", tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String format, Object... args) {
        i(tag, format(format, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String format, Object... args) {
        w(tag, format(format, args));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        write("W", tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, format(format, args));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        // The full stack trace is joined to the message so the file keeps it on the same line.
        write("E", tag, msg + " " + Log.getStackTraceString(tr));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        // A null format logs an empty message. With arguments, String.format runs directly,
        // outside format's catch.
        String msg = format == null ? "" : (args == null || args.length == 0 ? format : String.format(format, args));
        e(tag, msg, tr);
    }

    private static String format(String format, Object... args) {
        // A null format, or no arguments, returns the text unchanged.
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    /**
     * synchronized keeps lines from different threads from interleaving in the file.
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (sLogDir == null) {
            return;
        }
        Date now = new Date();
        // The day is taken at each write, so messages after midnight go to the next day's file.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        FileWriter writer = null;
        try {
            // The second argument true opens the file for appending, so each write adds to the
            // day's file.
            writer = new FileWriter(new File(sLogDir, "RongXin_" + day + ".xlog"), true);
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // This goes straight to Log and not through w, which would call write again.
            Log.w(TAG, "log file: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
