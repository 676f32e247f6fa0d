package com.yuntongxun.ecsdk.core;

import android.content.Context;

/**
 * Starts an optional third-party plugin with the application's key.
 */
public abstract class IThirdPluginIniter {

    protected final Context context;

    protected IThirdPluginIniter(Context context) {
        this.context = context;
    }

    protected abstract void init(String key);

    protected abstract String getName();
}
