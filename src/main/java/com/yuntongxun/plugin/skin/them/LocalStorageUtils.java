/*
 * Keeps the theme colour as an int in the "skin_theme" preferences and gives it back as a hex
 * suffix.
 */
package com.yuntongxun.plugin.skin.them;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen theme colour, kept on the device.
 */
public class LocalStorageUtils {

    private static LocalStorageUtils sInstance;
    private final SharedPreferences mPreferences;

    private LocalStorageUtils(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("skin_theme", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's application context backs the instance, and later contexts are ignored.
     */
    public static synchronized LocalStorageUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalStorageUtils(context);
        }
        return sInstance;
    }

    public int getThemeColor() {
        // 0 until a colour has been set.
        return mPreferences.getInt("theme_color", 0);
    }

    public void setThemeColor(int color) {
        mPreferences.edit().putInt("theme_color", color).apply();
    }

    /**
     * The skin suffix of the chosen colour.
     */
    public String getThemeType() {
        // Unsigned lower-case hex without leading zeros, e.g. 0xFF3F51B5 gives "ff3f51b5" and the
        // default 0 gives "0".
        return Integer.toHexString(getThemeColor());
    }
}
