package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

/**
 * Records the application key for the emoji-store plugin; the plugin reads it from
 * ThirdPluginDataCache when it starts.
 */
public class BQMMIniter extends IThirdPluginIniter {

    private static final String TAG = ECLogger.getLogger(BQMMIniter.class);

    protected BQMMIniter(Context context) {
        super(context);
    }

    @Override
    protected void init(String key) {
        ECLogger.d(TAG, "init bqmm key %s", key);
        ThirdPluginDataCache.putValue(getName(), key);
    }

    @Override
    protected String getName() {
        return "BQMM";
    }
}
