package com.yuntongxun.plugin.login.updateapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.plugin.common.RongXinApplicationContext;

/**
 * The app's system settings (update state: the new version's size, the bytes of the package
 * being downloaded, whether an update is waiting), kept apart from the user's settings.
 */
public class SystemConfigPrefs {

    private static final String NAME = "com.yuntongxun.rongxin_system_config";

    private final SharedPreferences mPreferences;

    private SystemConfigPrefs(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    private static SharedPreferences preferences() {
        return RongXinApplicationContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SystemConfigPrefs getSystemConfigPrefs() {
        return new SystemConfigPrefs(preferences());
    }

    public static SharedPreferences.Editor getSystemConfigPrefsEdit() {
        return preferences().edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }
}
