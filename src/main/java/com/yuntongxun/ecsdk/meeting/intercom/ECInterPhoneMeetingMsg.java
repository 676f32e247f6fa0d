package com.yuntongxun.ecsdk.meeting.intercom;

/**
 * An intercom's notice: someone joined, left, took or released the microphone, or it ended.
 */
public class ECInterPhoneMeetingMsg {

    public enum ECInterPhoneMeetingMsgType {
        JOIN, EXIT, OVER, CONTROL_MIC, RELEASE_MIC
    }

    private final ECInterPhoneMeetingMsgType msgType;
    private final String meetingNo;

    public ECInterPhoneMeetingMsg(ECInterPhoneMeetingMsgType msgType, String meetingNo) {
        this.msgType = msgType;
        this.meetingNo = meetingNo;
    }

    public ECInterPhoneMeetingMsgType getMsgType() {
        return msgType;
    }

    public String getMeetingNo() {
        return meetingNo;
    }
}
