/*
 * Carries a voice meeting notice of type REJECT naming, in who, the single account it concerns,
 * fixed at construction.
 */
package com.yuntongxun.ecsdk.meeting.voice;

public class ECVoiceMeetingRejectMsg extends ECVoiceMeetingMsg {

    private final String who;

    public ECVoiceMeetingRejectMsg(String meetingNo, String who) {
        super(ECVoiceMeetingMsgType.REJECT, meetingNo);
        this.who = who;
    }

    public String getWho() {
        return who;
    }
}
