package com.yuntongxun.ecsdk.meeting.video;

/**
 * A video meeting's notice: someone joined, left, was removed or muted, published video, or the
 * meeting ended.
 */
public class ECVideoMeetingMsg {

    public enum ECVideoMeetingMsgType {
        JOIN, EXIT, DELETE, REMOVE_MEMBER, REJECT, SPEAK_OPT, VIDEO_FRAME_ACTION, CUT
    }

    private final ECVideoMeetingMsgType msgType;
    private final String meetingNo;

    protected ECVideoMeetingMsg(ECVideoMeetingMsgType msgType, String meetingNo) {
        this.msgType = msgType;
        this.meetingNo = meetingNo;
    }

    public ECVideoMeetingMsgType getMsgType() {
        return msgType;
    }

    public String getMeetingNo() {
        return meetingNo;
    }
}
