package com.yuntongxun.plugin.common.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the app language chosen in the settings to a context. The choice is a language tag
 * ("zh-CN", "en") stored under {@link #KEY_LANGUAGE}; none means the system language.
 */
public class LanguageSettingUtil {

    public static final String KEY_LANGUAGE = "settings_app_language";

    public static Context attachBaseContext(Context context) {
        String tag = ECPreferences.getSharedPreferences().getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(tag)) {
            return context;
        }
        Locale locale = Locale.forLanguageTag(tag);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
