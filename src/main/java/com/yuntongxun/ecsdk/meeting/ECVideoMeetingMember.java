/*
 * Extends a meeting member with the ip and port of its video and a publish flag. It also extends
 * the parent's parcel format by appending these three fields after the parent's. The Parcel
 * constructor and writeToParcel both handle the parent first, so the base fields lead in the same
 * order on both sides.
 */
package com.yuntongxun.ecsdk.meeting;

import android.os.Parcel;

/**
 * A member of a video meeting, with where its video can be fetched and whether it sends one.
 */
public class ECVideoMeetingMember extends ECMeetingMember {

    private String ip;
    private int port;
    private boolean publish;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public ECVideoMeetingMember() {
    }

    /**
     * super(in) must consume the base fields first; only after that do the next reads line up with
     * ip, port and publish.
     */
    protected ECVideoMeetingMember(Parcel in) {
        super(in);
        ip = in.readString();
        port = in.readInt();
        publish = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must be written before these, mirroring the read order in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(ip);
        dest.writeInt(port);
        // Sent as 1 or 0; on reading, only 1 gives true.
        dest.writeInt(publish ? 1 : 0);
    }

    /**
     * Hides the parent's CREATOR, so unparcelling through this class yields an
     * ECVideoMeetingMember with the extra fields.
     */
    public static final Creator<ECVideoMeetingMember> CREATOR = new Creator<ECVideoMeetingMember>() {
        @Override
        public ECVideoMeetingMember createFromParcel(Parcel in) {
            return new ECVideoMeetingMember(in);
        }

        @Override
        public ECVideoMeetingMember[] newArray(int size) {
            return new ECVideoMeetingMember[size];
        }
    };
}
