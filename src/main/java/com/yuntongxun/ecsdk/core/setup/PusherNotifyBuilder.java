package com.yuntongxun.ecsdk.core.setup;

import com.yuntongxun.ecsdk.ECNotifyOptions;

/**
 * The notification options of the service side; the defaults until the client sets its own.
 */
public class PusherNotifyBuilder {

    private static ECNotifyOptions sOptions;

    public static synchronized void init() {
        if (sOptions == null) {
            sOptions = new ECNotifyOptions();
        }
    }

    public static synchronized void init(ECNotifyOptions options) {
        sOptions = options;
    }
}
