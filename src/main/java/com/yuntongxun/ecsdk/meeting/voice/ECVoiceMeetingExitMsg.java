/*
 * Carries a voice meeting notice of type EXIT; whos lists the accounts that left, kept as the same
 * array reference that was passed in.
 */
package com.yuntongxun.ecsdk.meeting.voice;

public class ECVoiceMeetingExitMsg extends ECVoiceMeetingMsg {

    private final String[] whos;

    public ECVoiceMeetingExitMsg(String meetingNo, String[] whos) {
        super(ECVoiceMeetingMsgType.EXIT, meetingNo);
        this.whos = whos;
    }

    public String[] getWhos() {
        return whos;
    }
}
