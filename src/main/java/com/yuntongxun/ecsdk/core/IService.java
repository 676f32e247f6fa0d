package com.yuntongxun.ecsdk.core;

import android.content.Context;

/**
 * Base of the service-side classes that take the native core's events.
 */
public class IService {

    protected final Context mContext;

    public IService(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
