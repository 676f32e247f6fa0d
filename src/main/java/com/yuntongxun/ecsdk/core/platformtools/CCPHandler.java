package com.yuntongxun.ecsdk.core.platformtools;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on a worker thread of its own, for the service's delayed work.
 */
public class CCPHandler extends Handler {

    public CCPHandler(String name) {
        super(start(name));
    }

    private static android.os.Looper start(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }
}
