package com.yuntongxun.ecsdk.core.setup;

/**
 * A room text of the form "#ecsdk-debug:on" or "#ecsdk-debug:off" switches the SDK's debug
 * tracing.
 */
public class FilterProtocol {

    private static final String PREFIX = "#ecsdk-debug:";

    public static boolean filter(String data) {
        return data != null && data.startsWith(PREFIX);
    }

    public static boolean isEnableDebug(String data) {
        return filter(data) && "on".equals(data.substring(PREFIX.length()).trim());
    }
}
