/*
 * Stores typed settings in one private preference file. savePreference first checks the value
 * against the key's default value. It then chooses the Editor put method by the value's runtime
 * class, and saves either synchronously or in the background.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

import java.io.InvalidClassException;
import java.util.Set;

/**
 * The app's one preference file. {@link #savePreference} stores a value by its own type, which
 * must be the type of the key's default value.
 */
public class ECPreferences {

    /**
     * The file is opened in private mode, so only this app can read it.
     */
    public static final String PREFERENCES_NAME = "com.yuntongxun.rongxin_preferences";

    /**
     * Each call asks the application context again; the platform returns the same cached instance
     * for the same name.
     */
    public static SharedPreferences getSharedPreferences() {
        return RongXinApplicationContext.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    @SuppressWarnings("unchecked")
    public static void savePreference(ECPreferenceSettings key, Object value, boolean commit)
            throws InvalidClassException {
        // A null value or a null default skips the type check. A mismatch throws before anything
        // is written: a Boolean default with a String value fails with "<id> takes Boolean, not
        // String".
        Object defaultValue = key.getDefaultValue();
        if (value != null && defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            throw new InvalidClassException(key.getId() + " takes " + defaultValue.getClass().getSimpleName()
                    + ", not " + value.getClass().getSimpleName());
        }
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        String id = key.getId();
        // The order matters only for the null case, which matches no instanceof test and falls
        // through to remove.
        if (value instanceof Boolean) {
            editor.putBoolean(id, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(id, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(id, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(id, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(id, (Set<String>) value);
        } else if (value == null) {
            editor.remove(id);
        } else {
            // Any other class, such as String, Double or an enum, is stored as its String.valueOf
            // text and must be read back as a string.
            editor.putString(id, String.valueOf(value));
        }
        // commit writes to disk on this thread and its boolean result is ignored; apply updates
        // memory now and writes later.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
