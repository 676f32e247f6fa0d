/*
 * Holds one account's online flag and presence number. fromJsonArray builds these in bulk from a
 * JSON array, and they are carried between components as a Parcelable. presence has no getter
 * here, yet it is still written to and read from the parcel.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Whether an account is online, and its presence.
 */
public class ECUserState implements Parcelable {

    private String userId;
    private boolean online;
    /**
     * A raw int taken from the JSON; it is 0 when the key is missing.
     */
    private int presence;

    public String getUserId() {
        return userId;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Throws if the text is not a JSON array or an element is not an object. Missing keys inside
     * an element give an empty id, false and 0. For example, [{"userId":"u1","online":true}]
     * yields one state for u1, online, with presence 0.
     */
    private static ECUserState[] fromJsonArrayInner(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        ECUserState[] states = new ECUserState[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            states[i] = new ECUserState();
            states[i].userId = o.optString("userId");
            states[i].online = o.optBoolean("online");
            states[i].presence = o.optInt("presence");
        }
        return states;
    }

    /**
     * Any failure becomes an empty array, so a caller cannot tell unparsable text from an empty
     * list.
     */
    public static ECUserState[] fromJsonArray(String json) {
        try {
            return fromJsonArrayInner(json);
        } catch (Exception e) {
            return new ECUserState[0];
        }
    }

    public ECUserState() {
    }

    /**
     * Reads in the same order writeToParcel writes: the id, then the flag as 1 or 0, then the
     * presence.
     */
    protected ECUserState(Parcel in) {
        userId = in.readString();
        online = in.readInt() == 1;
        presence = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeInt(online ? 1 : 0);
        dest.writeInt(presence);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECUserState> CREATOR = new Creator<ECUserState>() {
        @Override
        public ECUserState createFromParcel(Parcel in) {
            return new ECUserState(in);
        }

        @Override
        public ECUserState[] newArray(int size) {
            return new ECUserState[size];
        }
    };
}
