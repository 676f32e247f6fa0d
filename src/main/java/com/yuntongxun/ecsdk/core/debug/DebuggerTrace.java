package com.yuntongxun.ecsdk.core.debug;

import com.yuntongxun.ecsdk.core.jni.NativeInterface;

/**
 * Switches for the SDK's debug tracing: the Java flag and the native core's custom log.
 */
public class DebuggerTrace {

	public static boolean sEnable = false;
	private static boolean sCEnable = false;
	private static int sCLevel = 0;

	public static void initTraceFlag() {
		NativeInterface.setTraceFlag(sEnable || sCEnable, sCLevel);
	}

	public static void setTraceFlag(boolean enable) {
		sEnable = enable;
		initTraceFlag();
	}

	public static void setCEnable(boolean enable, int level) {
		sCEnable = enable;
		sCLevel = level;
		initTraceFlag();
	}
}
