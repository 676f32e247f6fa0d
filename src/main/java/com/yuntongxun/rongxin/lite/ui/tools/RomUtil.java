package com.yuntongxun.rongxin.lite.ui.tools;

import android.os.Build;

/**
 * Which phone maker's system runs the app, to choose its push service.
 */
public class RomUtil {

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
