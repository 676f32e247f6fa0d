/*
 * A fluent bean for the signed-in user; each setter returns this, so a user can be built in one
 * chain. toJson and fromJson convert it to and from the flat JSON string that AppMgr keeps in
 * preferences, writing the category by its enum name. Both are package-private, so only this
 * package persists users.
 */
package com.yuntongxun.plugin.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as the plugins see it. Kept by {@link AppMgr} as JSON in the app's
 * preferences.
 */
public class PluginUser {

    /** What the user may do in a live channel. */
    public enum LiveUserCategory {
        /**
         * USER is the default, both for new objects and for stored JSON without a category.
         */
        USER, VIP, ASSISTANT
    }

    private String userId;
    private String userName;
    private String userPhone;
    private String appKey;
    private int phoneMeetingNum;
    private String oaAccount;
    private String loginTokenMd5;
    private String compId;
    private String password;
    private String level;
    private boolean outer;
    /**
     * Must stay non-null, as toJson calls name() on it.
     */
    private LiveUserCategory liveUserCategory = LiveUserCategory.USER;

    public String getUserId() {
        return userId;
    }

    public PluginUser setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public PluginUser setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public PluginUser setUserPhone(String userPhone) {
        this.userPhone = userPhone;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public PluginUser setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public int getPhoneMeetingNum() {
        return phoneMeetingNum;
    }

    public PluginUser setPhoneMeetingNum(int phoneMeetingNum) {
        this.phoneMeetingNum = phoneMeetingNum;
        return this;
    }

    public String getOaAccount() {
        return oaAccount;
    }

    public PluginUser setOaAccount(String oaAccount) {
        this.oaAccount = oaAccount;
        return this;
    }

    public String getLoginTokenMd5() {
        return loginTokenMd5;
    }

    public PluginUser setLoginTokenMd5(String loginTokenMd5) {
        this.loginTokenMd5 = loginTokenMd5;
        return this;
    }

    public String getCompId() {
        return compId;
    }

    public PluginUser setCompId(String compId) {
        this.compId = compId;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public PluginUser setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getLevel() {
        return level;
    }

    public PluginUser setLevel(String level) {
        this.level = level;
        return this;
    }

    public boolean isOuter() {
        return outer;
    }

    public PluginUser setOuter(boolean outer) {
        this.outer = outer;
        return this;
    }

    public LiveUserCategory getLiveUserCategory() {
        return liveUserCategory;
    }

    public PluginUser setLiveUserCategory(LiveUserCategory liveUserCategory) {
        this.liveUserCategory = liveUserCategory;
        return this;
    }

    String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset strings are left out of
            // the JSON and read back as null.
            json.put("userId", userId).put("userName", userName).put("userPhone", userPhone)
                    .put("appKey", appKey).put("phoneMeetingNum", phoneMeetingNum)
                    .put("oaAccount", oaAccount).put("loginTokenMd5", loginTokenMd5)
                    .put("compId", compId).put("password", password).put("level", level)
                    .put("outer", outer).put("liveUserCategory", liveUserCategory.name());
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    static PluginUser fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // optString with a null fallback keeps a missing key as null rather than "";
            // phoneMeetingNum and outer fall back to 0 and false.
            return new PluginUser().setUserId(json.optString("userId", null))
                    .setUserName(json.optString("userName", null))
                    .setUserPhone(json.optString("userPhone", null))
                    .setAppKey(json.optString("appKey", null))
                    .setPhoneMeetingNum(json.optInt("phoneMeetingNum"))
                    .setOaAccount(json.optString("oaAccount", null))
                    .setLoginTokenMd5(json.optString("loginTokenMd5", null))
                    .setCompId(json.optString("compId", null))
                    .setPassword(json.optString("password", null))
                    .setLevel(json.optString("level", null))
                    .setOuter(json.optBoolean("outer"))
                    .setLiveUserCategory(LiveUserCategory.valueOf(json.optString("liveUserCategory", "USER")));
        } catch (JSONException | IllegalArgumentException e) {
            // Malformed text or an unknown category name, which makes valueOf throw, gives null,
            // and AppMgr then has no user.
            return null;
        }
    }
}
