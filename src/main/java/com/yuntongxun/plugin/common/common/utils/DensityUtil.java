/*
 * Converts dp to pixels with the display density. The overload without a context uses the
 * application context, which must already exist.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        return dip2px(RongXinApplicationContext.getContext(), dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * The value scaled by the screen density, in whole pixels.
     */
    public static int getMetricsDensity(Context context, float value) {
        // Unlike dip2px, this truncates instead of rounding: 5 at density 1.5 gives 7 here but 8
        // from dip2px.
        return (int) (value * getDensity(context));
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
