/*
 * Stand-in for the whiteboard SDK (com.yuntongxun.wbsssdk, a vendor SDK that no registry serves):
 * its entry point. It keeps the user signed in to the boards and the listener for the events rooms
 * push; the board engine itself is ECWBSSManager.
 */
package com.yuntongxun.wbsssdk;

import android.content.Context;

public class ECWbss {

    private static final ECWBSSManager manager = new ECWBSSManager();
    static OnReceiveWbssNotifyListener notifyListener;
    static String userId;

    public static void init(Context context) {
    }

    public static void setServerConfig(String appId, String appPassword, String userId) {
        setServerConfig(appId, appPassword, userId, null);
    }

    public static void setServerConfig(String appId, String appPassword, String userId, String servers) {
        ECWbss.userId = userId;
    }

    public static void setOnReceiveWbssNotifyListener(OnReceiveWbssNotifyListener listener) {
        notifyListener = listener;
    }

    public static ECWBSSManager getECWBSSManager() {
        return manager;
    }
}
