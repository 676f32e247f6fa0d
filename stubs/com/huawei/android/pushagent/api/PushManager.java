package com.huawei.android.pushagent.api;

import android.content.Context;

/**
 * Stand-in for Huawei's push SDK (not served; its push service lives on Huawei phones). The app has
 * no receiver for Huawei's token, so asking for one sends nothing and answers nothing.
 */
public final class PushManager {

    private PushManager() {
    }

    public static void requestToken(Context context) {
    }

    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }
}
