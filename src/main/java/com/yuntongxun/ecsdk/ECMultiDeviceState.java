/*
 * Holds one signed-in device of the account as an id and an online flag, with no setters once
 * built. fromJson builds it from a JSON object. The Parcelable methods carry it between
 * components, writing and reading the two fields in the same order.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One of the devices the account is signed in on.
 */
public class ECMultiDeviceState implements Parcelable {

    private String deviceId;
    private boolean online;

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * optString and optBoolean do not throw on missing keys: an absent key gives an empty id or
     * offline, so a partial entry still yields an object.
     */
    public static ECMultiDeviceState fromJson(JSONObject o) {
        ECMultiDeviceState state = new ECMultiDeviceState();
        state.deviceId = o.optString("deviceId");
        state.online = o.optBoolean("online");
        return state;
    }

    public ECMultiDeviceState() {
    }

    protected ECMultiDeviceState(Parcel in) {
        deviceId = in.readString();
        // The flag travels as an int, 1 for online and 0 otherwise; reading compares with 1, so
        // any other value reads as offline.
        online = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeInt(online ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECMultiDeviceState> CREATOR = new Creator<ECMultiDeviceState>() {
        @Override
        public ECMultiDeviceState createFromParcel(Parcel in) {
            return new ECMultiDeviceState(in);
        }

        @Override
        public ECMultiDeviceState[] newArray(int size) {
            return new ECMultiDeviceState[size];
        }
    };
}
