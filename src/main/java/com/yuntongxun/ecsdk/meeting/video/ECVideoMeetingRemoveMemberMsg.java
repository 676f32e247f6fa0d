/*
 * Carries a video meeting notice of type REMOVE_MEMBER naming, in who, the single removed account,
 * fixed at construction.
 */
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingRemoveMemberMsg extends ECVideoMeetingMsg {

    private final String who;

    public ECVideoMeetingRemoveMemberMsg(String meetingNo, String who) {
        super(ECVideoMeetingMsgType.REMOVE_MEMBER, meetingNo);
        this.who = who;
    }

    public String getWho() {
        return who;
    }
}
