/*
 * Carries a voice meeting notice of type DELETE that holds only the meeting number.
 */
package com.yuntongxun.ecsdk.meeting.voice;

public class ECVoiceMeetingDeleteMsg extends ECVoiceMeetingMsg {

    public ECVoiceMeetingDeleteMsg(String meetingNo) {
        super(ECVoiceMeetingMsgType.DELETE, meetingNo);
    }
}
