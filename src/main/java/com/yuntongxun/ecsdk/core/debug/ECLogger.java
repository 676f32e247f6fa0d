/*
 * Builds log tags and writes leveled Android log lines: each level method runs its message and
 * arguments through the one private format helper, then passes the text to android.util.Log, and
 * printErrStackTrace also passes the throwable so its stack trace is logged.
 */
package com.yuntongxun.ecsdk.core.debug;

import android.util.Log;

/**
 * SDK log lines. Messages take String.format arguments; a message whose arguments don't fit its
 * format is logged as it stands.
 */
public class ECLogger {

	private static final String PREFIX = "ECSDK.";

	public static String getLogger(Class<?> clazz) {
		// For CallBackMgr the tag is "ECSDK.CallBackMgr".
		return PREFIX + clazz.getSimpleName();
	}

	private static String format(String msg, Object... args) {
		if (msg == null) {
			// A null message is logged as the empty string.
			return "";
		}
		// With no arguments the message skips String.format, so a "%%" in it stays two characters.
		if (args == null || args.length == 0) {
			return msg;
		}
		try {
			return String.format(msg, args);
		} catch (RuntimeException e) {
			return msg;
		}
	}

	public static void v(String tag, String msg, Object... args) {
		Log.v(tag, format(msg, args));
	}

	public static void d(String tag, String msg, Object... args) {
		Log.d(tag, format(msg, args));
	}

	public static void i(String tag, String msg, Object... args) {
		Log.i(tag, format(msg, args));
	}

	public static void w(String tag, String msg, Object... args) {
		Log.w(tag, format(msg, args));
	}

	public static void e(String tag, String msg, Object... args) {
		Log.e(tag, format(msg, args));
	}

	public static void printErrStackTrace(String tag, Throwable tr, String msg, Object... args) {
		Log.e(tag, format(msg, args), tr);
	}
}
