/*
 * Carries a video meeting notice of type REJECT naming, in who, the single account it concerns,
 * fixed at construction.
 */
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingRejectMsg extends ECVideoMeetingMsg {

    private final String who;

    public ECVideoMeetingRejectMsg(String meetingNo, String who) {
        super(ECVideoMeetingMsgType.REJECT, meetingNo);
        this.who = who;
    }

    public String getWho() {
        return who;
    }
}
