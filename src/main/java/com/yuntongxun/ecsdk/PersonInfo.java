/*
 * Holds one account profile with accessors and converts it to and from a JSON object keyed userId,
 * nickName, sex, birth and sign. toJson writes those five keys, with sex as its enum name, and
 * toString returns the same text. fromJson reads them back along with an int version; version and
 * birth have getters but no setters.
 */
package com.yuntongxun.ecsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account's own profile as the cloud keeps it, with the version it was stored under.
 */
public class PersonInfo {

    public enum Sex {
        MALE, FEMALE
    }

    private String userId;
    private String nickName;
    /**
     * Starts as MALE. toJson writes MALE for a null sex and fromJson defaults to it, so a profile
     * read by fromJson never has a null sex.
     */
    private Sex sex = Sex.MALE;
    private String birth;
    private String sign;
    private int version;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The version is not part of the record written here; it only enters a profile through
     * fromJson.
     */
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", userId);
            o.put("nickName", nickName);
            o.put("sex", sex == null ? Sex.MALE.name() : sex.name());
            o.put("birth", birth);
            o.put("sign", sign);
        } catch (JSONException e) {
            // plain values
        }
        return o.toString();
    }

    /**
     * null for an empty or unreadable record.
     */
    public static PersonInfo fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            PersonInfo info = new PersonInfo();
            info.userId = o.optString("userId");
            info.nickName = o.optString("nickName");
            // A missing sex key falls back to MALE. A name that matches no constant, such as
            // "male" in lower case, makes valueOf throw, and the catch below then returns null for
            // the whole record.
            info.sex = Sex.valueOf(o.optString("sex", Sex.MALE.name()));
            info.birth = o.optString("birth");
            info.sign = o.optString("sign");
            // Missing string keys take the org.json optString default, and a missing version reads
            // as 0.
            info.version = o.optInt("version");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return toJson();
    }
}
