/*
 * Thin wrappers for reading dimensions and drawables. initTextScaleValue pushes the saved font
 * scale onto a context's resources.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resource lookups and the app-wide font scale.
 */
public class ResourceHelper {

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Applies the font scale chosen in the settings (APP_FONT_SIZE) to the context's resources.
     */
    @SuppressWarnings("deprecation")
    public static void initTextScaleValue(Context context) {
        // Falls back to 1.0, the normal size, when no scale has been saved.
        float scale = ECPreferences.getSharedPreferences().getFloat(ECPreferenceSettings.APP_FONT_SIZE.getId(), 1.0f);
        Configuration config = context.getResources().getConfiguration();
        // The resources are reconfigured only when the scale actually differs. updateConfiguration
        // affects the resources of the context passed in.
        if (config.fontScale != scale) {
            config.fontScale = scale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }
}
