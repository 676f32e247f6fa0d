/*
 * Stand-in for the whiteboard SDK (com.yuntongxun.wbsssdk, a vendor SDK that no registry serves):
 * its entry point. It keeps the server settings and the listener for the events rooms push; the
 * board engine itself is ECWBSSManager.
 */
package com.yuntongxun.wbsssdk;

import android.content.Context;

public class ECWbss {

    private static final ECWBSSManager manager = new ECWBSSManager();
    static OnReceiveWbssNotifyListener notifyListener;
    static String appId, appPassword, userId, servers;

    public static void init(Context context) {
    }

    public static void setServerConfig(String appId, String appPassword, String userId) {
        setServerConfig(appId, appPassword, userId, null);
    }

    public static void setServerConfig(String appId, String appPassword, String userId, String servers) {
        ECWbss.appId = appId;
        ECWbss.appPassword = appPassword;
        ECWbss.userId = userId;
        ECWbss.servers = servers;
    }

    public static void setOnReceiveWbssNotifyListener(OnReceiveWbssNotifyListener listener) {
        notifyListener = listener;
    }

    public static ECWBSSManager getECWBSSManager() {
        return manager;
    }
}
