package com.yuntongxun.ecsdk.core.setup;

import android.content.Context;

import com.yuntongxun.ecsdk.core.platformtools.SharedPreferencesUtils;

/**
 * Forgets the server the application set with setInternalDNS1, so the default servers apply.
 */
public class SDKServerInitHelper {

    public static void resetServer(Context context) {
        SharedPreferencesUtils.setParam(context, "ENABLE", 0x00);
    }
}
