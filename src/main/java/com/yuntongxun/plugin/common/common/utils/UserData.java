package com.yuntongxun.plugin.common.common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds and reads the user data that travels with a message: a JSON object of string values,
 * e.g. {"sMsgType":"15","roomId":"12","pwd":"a"}.
 */
public class UserData {

    /** The kinds of app message that user data marks. */
    public enum messagType {
        NORMAL, RICH_IMAGE, MultiMsg, PersonalCardMsg, LIVE_APPLY, VIDEO_CALL, VOICE_CALL, VIDEOTOVOICE
    }

    private static UserData sInstance;

    public final Map<String, String> mUserDataMap = new LinkedHashMap<>();

    /**
     * The shared instance; clear it before building new user data.
     */
    public static synchronized UserData getInstance() {
        if (sInstance == null) {
            sInstance = new UserData();
        }
        return sInstance;
    }

    /**
     * A new instance holding the entries of the given user data.
     */
    public static UserData build(String userData) {
        UserData data = new UserData();
        data.setUserData(userData);
        return data;
    }

    /**
     * Replaces the entries with those of the given user data.
     */
    public void setUserData(String userData) {
        mUserDataMap.clear();
        JSONObject json = parse(userData);
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            mUserDataMap.put(key, json.optString(key));
        }
    }

    public UserData appendUserData(String key, String value) {
        mUserDataMap.put(key, value);
        return this;
    }

    public UserData removeUserData(String key) {
        mUserDataMap.remove(key);
        return this;
    }

    public void clear() {
        mUserDataMap.clear();
    }

    public boolean containsKey(String key) {
        return mUserDataMap.containsKey(key);
    }

    public String getValueByKey(String key) {
        return mUserDataMap.get(key);
    }

    /**
     * The entries as user data text.
     */
    public String create() {
        return new JSONObject(mUserDataMap).toString();
    }

    /**
     * The value under key in the user data, or "" when it is missing.
     */
    public String getValuetByKey(String userData, String key) {
        JSONObject json = parse(userData);
        return json == null ? "" : json.optString(key, "");
    }

    /**
     * The value under key in the user data of a text or link message, or null when it is
     * missing.
     */
    public String getTxtUrlResultByKey(String userData, String key) {
        JSONObject json = parse(userData);
        return json == null || !json.has(key) ? null : json.optString(key);
    }

    /**
     * The value under key, read from JSON user data or from "key=value,key=value" text; null
     * when it is missing.
     */
    public String getResultByKey(String userData, String key) {
        JSONObject json = parse(userData);
        if (json != null) {
            return json.has(key) ? json.optString(key) : null;
        }
        if (TextUtils.isEmpty(userData)) {
            return null;
        }
        for (String pair : userData.split(",")) {
            int index = pair.indexOf('=');
            if (index > 0 && pair.substring(0, index).trim().equals(key)) {
                return pair.substring(index + 1);
            }
        }
        return null;
    }

    /**
     * The JSON text stored under key (such as a member list), or null.
     */
    public String getResultJson(String userData, String key) {
        JSONObject json = parse(userData);
        if (json == null || !json.has(key)) {
            return null;
        }
        Object value = json.opt(key);
        return value == null ? null : value.toString();
    }

    private static JSONObject parse(String userData) {
        if (TextUtils.isEmpty(userData) || !userData.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(userData);
        } catch (JSONException e) {
            return null;
        }
    }
}
