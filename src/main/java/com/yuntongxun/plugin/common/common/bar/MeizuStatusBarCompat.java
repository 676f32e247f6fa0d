package com.yuntongxun.plugin.common.common.bar;

import android.app.Activity;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Dark status bar icons on Meizu's Flyme, which keeps them in its own window flags; on other
 * systems the standard light-status-bar flag is used.
 */
public class MeizuStatusBarCompat {

    public static boolean setStatusBarDarkIcon(Activity activity, boolean dark) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
            activity.getWindow().setAttributes(lp);
            return true;
        } catch (Exception e) {
            StatusBarCompat.setStausBarTextColor(activity, dark);
            return false;
        }
    }
}
