/*
 * Carries a video meeting notice of type EXIT; whos lists the accounts that left, stored and
 * returned as the same array reference.
 */
package com.yuntongxun.ecsdk.meeting.video;

public class ECVideoMeetingExitMsg extends ECVideoMeetingMsg {

    private final String[] whos;

    public ECVideoMeetingExitMsg(String meetingNo, String[] whos) {
        super(ECVideoMeetingMsgType.EXIT, meetingNo);
        this.whos = whos;
    }

    public String[] getWhos() {
        return whos;
    }
}
