package com.yuntongxun.plugin.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Android 8.0 throws when a translucent or floating activity asks for a fixed orientation. These
 * helpers detect such an activity and clear its requested orientation.
 */
public class UIUtil {

    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent,
                android.R.attr.windowIsFloating,
                android.R.attr.windowSwipeToDismiss});
        try {
            return ta.getBoolean(0, false) || ta.getBoolean(1, false)
                    || (!ta.hasValue(0) && ta.getBoolean(2, false));
        } finally {
            ta.recycle();
        }
    }

    /**
     * Sets the activity's requested orientation to unspecified through its ActivityInfo.
     *
     * @return true when the field could be changed
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
