/*
 * An immutable notice whose four fields are set once in the constructor. As a Parcelable it writes
 * itself whole through Java serialization, and CREATOR reads it back the same way, so no field
 * order has to be kept.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A notice about a message already delivered: it was read, deleted or called back.
 */
public class ECMessageNotify implements Parcelable, Serializable {

    public enum NotifyType {
        READ, DELETE, WITHDRAW
    }

    private final NotifyType notifyType;
    private final String msgId;
    private final String sender;
    private final String sessionId;

    public ECMessageNotify(NotifyType notifyType, String msgId, String sender, String sessionId) {
        this.notifyType = notifyType;
        this.msgId = msgId;
        this.sender = sender;
        this.sessionId = sessionId;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable stores the whole object, so every field must stay serializable. Here
        // that means an enum and three strings.
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECMessageNotify> CREATOR = new Creator<ECMessageNotify>() {
        @Override
        public ECMessageNotify createFromParcel(Parcel in) {
            // Returns a deserialized copy rather than the sent instance. A parcel holding some
            // other serializable type fails this cast with ClassCastException.
            return (ECMessageNotify) in.readSerializable();
        }

        @Override
        public ECMessageNotify[] newArray(int size) {
            return new ECMessageNotify[size];
        }
    };
}
