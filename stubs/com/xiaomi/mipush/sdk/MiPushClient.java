package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi's push SDK (not served; its push service lives on Xiaomi phones). The app has
 * no receiver for Xiaomi's registration, so registering only writes to the SDK's log and sends
 * nothing.
 */
public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (Logger.sLogger != null) {
            Logger.sLogger.log("registerPush " + appId);
        }
    }
}
