package com.yuntongxun.ecsdk.meeting;

/**
 * Data shared into a meeting: the meeting, the sharing account and the kind of data.
 */
public class ECShareDescriptor {

    private String meetingId;
    private String useracc;
    private int type;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getUseracc() {
        return useracc;
    }

    public void setUseracc(String useracc) {
        this.useracc = useracc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
