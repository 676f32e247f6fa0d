/*
 * Removes a posted notification by its id through the system notification service, and does
 * nothing when that service is not available.
 */
package com.yuntongxun.plugin.fullconf.view.widget;

import android.app.NotificationManager;
import android.content.Context;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * 会议/通话的常驻通知
 */
public class CallNotificationMgr {

    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) RongXinApplicationContext.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
