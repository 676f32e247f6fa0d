package com.yuntongxun.ecsdk.conference;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A notice about a conference; the subclass tells what happened. The app hands notices on to its
 * own receivers in intents, as Parcelables: the parcel carries a key to the notice, kept here until
 * it is read back, so the receiver gets the same object whatever its subclass.
 */
public class ECConferenceNotification implements Parcelable {

    private static final Map<Integer, ECConferenceNotification> sSent = new HashMap<Integer, ECConferenceNotification>();

    public String conferenceId;
    public String sendTime;

    public static final Creator<ECConferenceNotification> CREATOR = new Creator<ECConferenceNotification>() {
        @Override
        public ECConferenceNotification createFromParcel(Parcel source) {
            synchronized (sSent) {
                return sSent.remove(source.readInt());
            }
        }

        @Override
        public ECConferenceNotification[] newArray(int size) {
            return new ECConferenceNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int key = System.identityHashCode(this);
        synchronized (sSent) {
            sSent.put(key, this);
        }
        dest.writeInt(key);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{conferenceId=" + conferenceId + ", sendTime=" + sendTime + "}";
    }
}
