/*
 * Parcelable holder for an account string and an outCall flag, so that a Voice can be passed in an
 * intent or bundle.
 */
package com.yuntongxun.plugin.voicemeeting;

import android.os.Parcel;
import android.os.Parcelable;

public class Voice implements Parcelable {
    /**
     * Required by the Parcelable contract; it builds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<Voice> CREATOR = new Creator<Voice>() {
        @Override
        public Voice createFromParcel(Parcel source) {
            return new Voice(source);
        }

        @Override
        public Voice[] newArray(int size) {
            return new Voice[size];
        }
    };
    private String account;
    private boolean outCall;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isOutCall() {
        return outCall;
    }

    public void setOutCall(boolean outCall) {
        this.outCall = outCall;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        // The boolean is written as one byte, 1 or 0; the reading side treats any non-zero byte as
        // true.
        dest.writeByte(outCall ? (byte) 1 : (byte) 0);
    }

    public Voice() {
    }

    /**
     * Fields must be read in the order writeToParcel wrote them: first the account string, then
     * the flag byte.
     */
    protected Voice(Parcel in) {
        this.account = in.readString();
        this.outCall = in.readByte() != 0;
    }
}
