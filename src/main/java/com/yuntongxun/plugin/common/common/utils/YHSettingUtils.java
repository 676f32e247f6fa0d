/*
 * Each getter reads one boolean switch from the shared preferences, keyed by the setting's id and
 * falling back to that setting's own default.
 */
package com.yuntongxun.plugin.common.common.utils;

/**
 * Reads the notification and conference switches of the settings.
 */
public class YHSettingUtils {

    private static boolean get(ECPreferenceSettings setting) {
        // The cast requires each setting passed here to declare a Boolean default; a default of
        // another type throws ClassCastException.
        return ECPreferences.getSharedPreferences().getBoolean(setting.getId(), (Boolean) setting.getDefaultValue());
    }

    public static boolean getSoundNotify() {
        return get(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND);
    }

    public static boolean getVibrateNotify() {
        return get(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE);
    }

    public static boolean getConfNotify() {
        return get(ECPreferenceSettings.SETTINGS_CONF_NOTIFY);
    }

    public static boolean getConfReport() {
        return get(ECPreferenceSettings.SETTINGS_CONF_REPORT);
    }

    public static boolean getConfSsrc() {
        return get(ECPreferenceSettings.SETTINGS_CONF_SSRC);
    }
}
