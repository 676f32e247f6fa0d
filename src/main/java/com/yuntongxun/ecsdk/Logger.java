package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * Log lines of the media classes, written through the SDK log.
 */
public class Logger {

	public static void w(String tag, String msg) {
		ECLogger.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		ECLogger.e(tag, msg);
	}
}
