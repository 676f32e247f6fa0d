/*
 * Stores and reads typed values in one private preferences file. The typed SharedPreferences
 * method is chosen from the runtime class of the value being stored, or of the default being read.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the SDK's preferences; the default value tells the type.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "ecsdk_share_data";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, Double and null included, is stored as its String.valueOf text; null
            // is saved as the string "null" and reads back as that string.
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            // If the key holds a different type than the default's, SharedPreferences throws
            // ClassCastException, so the default must match the stored type.
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A default that is none of the four boxed types must be a String or null; anything else
        // throws ClassCastException at this cast.
        return sp.getString(key, (String) defaultObject);
    }
}
