package com.meizu.cloud.pushsdk.notification;

/**
 * Stand-in for Meizu's push SDK (not served): how its notifications are built.
 */
public class PushNotificationBuilder {

    private int mStatusbarIcon;

    public void setmStatusbarIcon(int statusbarIcon) {
        mStatusbarIcon = statusbarIcon;
    }
}
