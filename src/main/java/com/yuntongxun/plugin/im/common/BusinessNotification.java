package com.yuntongxun.plugin.im.common;

import android.app.Notification;
import android.content.Context;

/**
 * The app icon's badge: the unread count carried by the notification posted.
 */
public class BusinessNotification {

    public static void setAppBadgeCount(Context context, Notification notification, int count) {
        if (notification != null) {
            notification.number = Math.max(count, 0);
        }
    }
}
