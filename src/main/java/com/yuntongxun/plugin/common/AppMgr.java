/*
 * Gives static access to the signed-in user and the app's preference store. The user is cached in
 * sPluginUser and mirrored as JSON in shared preferences, so getPluginUser can reload it when the
 * cache is empty. The field getters turn a missing user or an empty field into an empty string.
 * LIFECYCLE_CALLBACKS keeps the started-activity count that isAppBackground reads, counting only
 * once it is registered with the Application. The request envelope and Authorization value for the
 * app's server are also built here, the latter from the user id.
 */
package com.yuntongxun.plugin.common;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InvalidClassException;
import java.util.Map;

/**
 * The signed-in session: who the user is ({@link PluginUser}), whether the session is active, and
 * the app's preferences.
 */
public class AppMgr {

    private static final String KEY_PLUGIN_USER = "com.yuntongxun.rongxin_plugin_user";
    private static final String KEY_ACCOUNT = "com.yuntongxun.rongxin_account";
    private static final String KEY_SHOW_DIALOG = "com.yuntongxun.rongxin_is_show_dialog";

    /**
     * In-memory copy of the stored user; null when not loaded yet or after sign-out.
     */
    private static PluginUser sPluginUser;
    /**
     * Started minus stopped activities; above zero while any screen is started.
     */
    private static int sStartedActivities;

    /** Counts the app's started screens, so {@link #isAppBackground()} can tell. */
    public static final Application.ActivityLifecycleCallbacks LIFECYCLE_CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counting start and stop works across screen switches: the next activity starts
            // before the previous one stops, so the count does not dip to zero in between.
            sStartedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            sStartedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static SharedPreferences getSharePreference() {
        return ECPreferences.getSharedPreferences();
    }

    public static SharedPreferences.Editor getSharePreferenceEditor() {
        return ECPreferences.getSharedPreferencesEditor();
    }

    public static void savePreference(ECPreferenceSettings key, Object value) {
        try {
            ECPreferences.savePreference(key, value, true);
        } catch (InvalidClassException e) {
            LogUtil.e(LogUtil.getLogUtilsTag(AppMgr.class), e.getMessage());
        }
    }

    public static boolean isActive() {
        // The setting's own default applies when it was never saved.
        return getSharePreference().getBoolean(ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getDefaultValue());
    }

    /**
     * Keeps the signed-in user; null forgets it.
     */
    public static void setPluginUser(PluginUser user) {
        // The cache is set before the write, so readers in this process see the new user at once.
        sPluginUser = user;
        SharedPreferences.Editor editor = getSharePreferenceEditor();
        if (user == null) {
            editor.remove(KEY_PLUGIN_USER);
        } else {
            editor.putString(KEY_PLUGIN_USER, user.toJson());
        }
        // commit writes synchronously, so the stored user is saved when this returns.
        editor.commit();
    }

    public static PluginUser getPluginUser() {
        // Skipped until the app context is set; if stored JSON fails to parse, fromJson gives null
        // and the next call reads it again.
        if (sPluginUser == null && RongXinApplicationContext.getContext() != null) {
            String json = getSharePreference().getString(KEY_PLUGIN_USER, null);
            sPluginUser = json == null ? null : PluginUser.fromJson(json);
        }
        return sPluginUser;
    }

    public static String getUserId() {
        PluginUser user = getPluginUser();
        // A missing user and an empty id both give "", so callers test length rather than null.
        return user == null ? "" : nullAsNil(user.getUserId());
    }

    public static String getUserName() {
        PluginUser user = getPluginUser();
        return user == null ? "" : nullAsNil(user.getUserName());
    }

    /** The account the session is signed in with. */
    public static String getLoginedAccount() {
        // The same id that SDKCoreHelper signs in to the SDK with.
        return getUserId();
    }

    public static String getMobile() {
        PluginUser user = getPluginUser();
        return user == null ? "" : nullAsNil(user.getUserPhone());
    }

    public static String getCompanyId() {
        PluginUser user = getPluginUser();
        return user == null ? "" : nullAsNil(user.getCompId());
    }

    public static String getPassword() {
        PluginUser user = getPluginUser();
        return user == null ? "" : nullAsNil(user.getPassword());
    }

    public static String getMyLevel() {
        PluginUser user = getPluginUser();
        return user == null ? "" : nullAsNil(user.getLevel());
    }

    /** Whether the user is from outside the company. */
    public static boolean isOuter() {
        PluginUser user = getPluginUser();
        // No user counts as not outer.
        return user != null && user.isOuter();
    }

    /** Remembers the last account signed in with, for the next sign-in. */
    public static void saveAccount(String account) {
        // Kept apart from the user record, so it survives setPluginUser(null).
        getSharePreferenceEditor().putString(KEY_ACCOUNT, account).commit();
    }

    public static String getAccount() {
        return getSharePreference().getString(KEY_ACCOUNT, "");
    }

    public static boolean isOpenPasswordLock() {
        return getSharePreference().getBoolean(ECPreferenceSettings.APP_PASSWORD_LOCK.getId(),
                (Boolean) ECPreferenceSettings.APP_PASSWORD_LOCK.getDefaultValue());
    }

    /** Whether the call warning was already shown and is not to show again. */
    public static boolean getIsshowDialog() {
        return getSharePreference().getBoolean(KEY_SHOW_DIALOG, false);
    }

    public static boolean isAppBackground() {
        // A count at or below zero reads as background.
        return sStartedActivities <= 0;
    }

    /**
     * The request envelope of the app's server:
     * {"Request":{"head":{"useragent":…,"reqtime":…},"body":{…}}}.
     */
    public static JSONObject buildRequestJSONBody(Map<String, Object> paramMap) {
        JSONObject finalEntity = new JSONObject();
        // A JSONException skips the remaining puts, including the final one, so the returned
        // object is empty.
        try {
            JSONObject head = new JSONObject();
            // Example: "Android;<release>;<codename>;<app version>;<model>".
            head.put("useragent", "Android;" + Build.VERSION.RELEASE + ";" + Build.VERSION.CODENAME + ";"
                    + RongXinApplicationContext.getVersion() + ";" + Build.MODEL);
            head.put("reqtime", DateUtil.getDefaultFormat());
            JSONObject body = new JSONObject();
            // A null map gives an empty body object.
            if (paramMap != null) {
                for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                    body.put(entry.getKey(), entry.getValue());
                }
            }
            JSONObject request = new JSONObject();
            request.put("head", head);
            request.put("body", body);
            finalEntity.put("Request", request);
        } catch (JSONException ignored) {
        }
        return finalEntity;
    }

    /**
     * The Authorization header that goes with a request's Date header: base64 of
     * "account:date".
     */
    public static String getRequestAuth(String gmtDate) {
        // Example: user id "u1" and date "D" give base64 of "u1:D"; with no user the text starts
        // with ":".
        String auth = getUserId() + ":" + gmtDate;
        // NO_WRAP keeps the result on one line, as a header value needs; getBytes uses the
        // platform charset, UTF-8 on Android.
        return Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
    }

    private static String nullAsNil(String text) {
        // Null and empty both map to "".
        return TextUtil.isEmpty(text) ? "" : text;
    }
}
