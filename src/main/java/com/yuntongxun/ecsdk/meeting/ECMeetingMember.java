/*
 * Holds a meeting member's number, meeting number, phone flag and speak/listen permissions. It
 * writes them to an Android Parcel and reads them back, so a member can cross intent or process
 * boundaries. writeToParcel and the Parcel constructor must keep the same field order.
 * ECVideoMeetingMember appends its own fields after these, so any change here shifts its layout
 * too.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a voice, video or intercom meeting.
 */
public class ECMeetingMember implements Parcelable {

    /**
     * Whether a member may speak and listen.
     */
    public static class ForbidOptions {
        /**
         * Immutable once built: to change a member's permissions, replace the whole ForbidOptions
         * through setForbid.
         */
        private final boolean speak;
        private final boolean listen;

        public ForbidOptions(boolean speak, boolean listen) {
            this.speak = speak;
            this.listen = listen;
        }

        public boolean canSpeak() {
            return speak;
        }

        public boolean canListen() {
            return listen;
        }
    }

    private String number;
    private String meetingNo;
    private boolean isMobile;
    /**
     * A new member may both speak and listen until a different ForbidOptions is set.
     */
    private ForbidOptions forbid = new ForbidOptions(true, true);

    public ECMeetingMember() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    public void setMeetingNo(String meetingNo) {
        this.meetingNo = meetingNo;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setIsMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    public ForbidOptions getForbid() {
        return forbid;
    }

    public void setForbid(ForbidOptions forbid) {
        this.forbid = forbid;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: two strings, then three ints
     * where only 1 means true. Reordering either side shifts every later value.
     */
    protected ECMeetingMember(Parcel in) {
        number = in.readString();
        meetingNo = in.readString();
        isMobile = in.readInt() == 1;
        // Java evaluates the arguments left to right, so the first int read becomes speak and the
        // second becomes listen, matching the write order.
        forbid = new ForbidOptions(in.readInt() == 1, in.readInt() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(meetingNo);
        dest.writeInt(isMobile ? 1 : 0);
        // Requires forbid to be non-null, since its flags are read directly. Each flag goes out as
        // 1 or 0.
        dest.writeInt(forbid.canSpeak() ? 1 : 0);
        dest.writeInt(forbid.canListen() ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Lets the platform rebuild members from a Parcel. Subclasses declare their own CREATOR so
     * they come back as their own type.
     */
    public static final Creator<ECMeetingMember> CREATOR = new Creator<ECMeetingMember>() {
        @Override
        public ECMeetingMember createFromParcel(Parcel in) {
            return new ECMeetingMember(in);
        }

        @Override
        public ECMeetingMember[] newArray(int size) {
            return new ECMeetingMember[size];
        }
    };
}
