package com.yuntongxun.ecsdk.meeting.voice;

/**
 * A voice meeting's notice: someone joined, left, was removed or muted, or the meeting ended.
 */
public class ECVoiceMeetingMsg {

    public enum ECVoiceMeetingMsgType {
        JOIN, EXIT, DELETE, REMOVE_MEMBER, REJECT, SPEAK_OPT, CUT
    }

    private final ECVoiceMeetingMsgType msgType;
    private final String meetingNo;

    protected ECVoiceMeetingMsg(ECVoiceMeetingMsgType msgType, String meetingNo) {
        this.msgType = msgType;
        this.meetingNo = meetingNo;
    }

    public ECVoiceMeetingMsgType getMsgType() {
        return msgType;
    }

    public String getMeetingNo() {
        return meetingNo;
    }

    /** Whether the member the notice is about takes part by phone. */
    public boolean isMobile() {
        return false;
    }
}
