/*
 * Maps int keys to entries named "key_<n>" in a preferences file named by the constructor. The
 * context comes from YuntxPushCore. While it is null, get returns the default and set does
 * nothing.
 */
package com.yuntongxun.ecsdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

/**
 * SDK settings kept by number in the application's preferences.
 */
public class ConfigStorage {

    private final String mName;

    public ConfigStorage(String name) {
        mName = name;
    }

    private SharedPreferences prefs() {
        Context context = YuntxPushCore.getContext();
        return context == null ? null : context.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public Object get(int key, Object def) {
        SharedPreferences prefs = prefs();
        // The contains check lets def stand in for a missing key. A key that is present returns
        // its stored value.
        if (prefs == null || !prefs.contains("key_" + key)) {
            return def;
        }
        // The value comes back with the type it was stored as: Integer, Boolean, Long or String.
        // For example, set(5, 2.5f) stores the String "2.5", so get(5) returns "2.5" and not a
        // Float.
        return prefs.getAll().get("key_" + key);
    }

    public Object get(int key) {
        return get(key, null);
    }

    public void set(int key, Object value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // A null value deletes the entry, so get then returns the default.
        if (value == null) {
            editor.remove("key_" + key);
        } else if (value instanceof Integer) {
            editor.putInt("key_" + key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean("key_" + key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong("key_" + key, (Long) value);
        } else {
            editor.putString("key_" + key, value.toString());
        }
        // commit writes synchronously, so the value is on disk when set returns.
        editor.commit();
    }
}
