/*
 * Lists the keys the app stores its settings under, each paired with a fallback value. The boxed
 * type of that value tells readers how to read the setting: Boolean for switches, Integer for
 * counts, the failure time and the stored version, Long for the lock timeout, and Float for the
 * font size. Callers use getId as the stored key and getDefaultValue as the value when nothing is
 * stored.
 */
package com.yuntongxun.plugin.common.common.utils;

/**
 * The app's preference keys, each with the default its readers use.
 */
public enum ECPreferenceSettings {

    SETTINGS_REGIST_ISACTIVE("com.yuntongxun.rongxin_account_active", Boolean.FALSE),
    SETTINGS_FULLY_EXIT("com.yuntongxun.rongxin_fully_exit", Boolean.FALSE),
    SETTINGS_SERVERIP("com.yuntongxun.rongxin_server_ip", ""),
    SETTINGS_SHOW_NOTIFY("com.yuntongxun.rongxin_show_notify", Boolean.TRUE),
    SETTINGS_SHOW_NOTIFY_INFO("com.yuntongxun.rongxin_show_notify_info", Boolean.TRUE),
    SETTINGS_NEW_MSG_SOUND("com.yuntongxun.rongxin_new_msg_sound", Boolean.TRUE),
    SETTINGS_NEW_MSG_SHAKE("com.yuntongxun.rongxin_new_msg_shake", Boolean.TRUE),
    SETTINGS_USE_HEAD_SET("com.yuntongxun.rongxin_use_head_set", Boolean.FALSE),
    SETTINGS_VIDEO_ASPECT_MODE_FIT("com.yuntongxun.rongxin_video_aspect_mode_fit", Boolean.FALSE),
    SETTINGS_VIDEO_SWITCH_CAMERA("com.yuntongxun.rongxin_video_switch_camera", Boolean.FALSE),
    SETTINGS_CONF_SELF_VOICE("com.yuntongxun.rongxin_conf_self_voice", Boolean.TRUE),
    SETTINGS_CONF_SELF_VIDEO("com.yuntongxun.rongxin_conf_self_video", Boolean.TRUE),
    SETTINGS_CONF_OTHER_VOICE("com.yuntongxun.rongxin_conf_other_voice", Boolean.TRUE),
    SETTINGS_CONF_OTHER_VIDEO("com.yuntongxun.rongxin_conf_other_video", Boolean.TRUE),
    SETTINGS_CONF_NOTIFY("com.yuntongxun.rongxin_conf_notify", Boolean.TRUE),
    SETTINGS_CONF_SSRC("com.yuntongxun.rongxin_conf_ssrc", Boolean.FALSE),
    SETTINGS_CONF_REPORT("com.yuntongxun.rongxin_conf_report", Boolean.FALSE),
    SETTINGS_DRAW_OTHER_APPS_TIPS("com.yuntongxun.rongxin_draw_other_apps_tips", Boolean.TRUE),
    SETTINGS_IS_SHOW_MONITOR("com.yuntongxun.rongxin_is_show_monitor", Boolean.FALSE),
    APP_PASSWORD_LOCK("com.yuntongxun.rongxin_password_lock", Boolean.FALSE),
    APP_FINGERPRINT_LOCK("com.yuntongxun.rongxin_fingerprint_lock", Boolean.FALSE),
    /**
     * This default and the failure time below are Integer 0, while the timeout is Long 0L. A
     * reader that casts a default must use the matching boxed type, or the cast throws
     * ClassCastException.
     */
    APP_PASSWORD_LOCK_FAILD_COUNT("com.yuntongxun.rongxin_password_lock_faild_count", 0),
    APP_PASSWORD_LOCK_FAILD_TIME("com.yuntongxun.rongxin_password_lock_faild_time", 0),
    APP_PASSWORD_LOCK_TIMEOUT_MS("com.yuntongxun.rongxin_password_lock_timeout_ms", 0L),
    APP_OLD_VERSION("com.yuntongxun.rongxin_old_version", 0),
    /**
     * The only Float default, so this setting has to be read and written as a float.
     */
    APP_FONT_SIZE("com.yuntongxun.rongxin_font_size", 1.0f);

    private final String mId;
    /**
     * Held as Object because the type differs from key to key, so callers cast it to the type of
     * that key's default.
     */
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
