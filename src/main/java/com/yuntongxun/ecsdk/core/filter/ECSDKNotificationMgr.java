package com.yuntongxun.ecsdk.core.filter;

/**
 * Counts the pushes the SDK has notified since the account last connected or logged out.
 */
public class ECSDKNotificationMgr {

    private static final ECSDKNotificationMgr sInstance = new ECSDKNotificationMgr();

    private int mCount;

    public static ECSDKNotificationMgr getInstance() {
        return sInstance;
    }

    public synchronized void resetNotificationCount() {
        mCount = 0;
    }
}
