/*
 * Declares only a private log tag, with no methods or other state.
 */
package com.yuntongxun.plugin.im.common;

public class SpanManager {
	private static final String TAG = "RongXin.SpanManager";
}
