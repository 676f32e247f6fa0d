/*
 * Reads facts about the device: the maker from Build, compared without regard to case, the
 * ANDROID_ID secure setting, and the display width in pixels.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device's maker, id and screen width.
 */
public class DeviceUtils {

    public static boolean isXiaomiDevices() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuaweiDevices() {
        // A maker string of either huawei or honor counts as Huawei here.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A stable id of this device.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Reads the ANDROID_ID secure setting through the content resolver; no permission is
        // needed for it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
