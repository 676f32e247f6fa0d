package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.core.platformtools.YuntxApplicationContext;

/**
 * The application side's view of the SDK: its context.
 */
public class ECSDKController {

    private static final ECSDKController sInstance = new ECSDKController();

    public static ECSDKController getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return YuntxApplicationContext.getContext();
    }
}
