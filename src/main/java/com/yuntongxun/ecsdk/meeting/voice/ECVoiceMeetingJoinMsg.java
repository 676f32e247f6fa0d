/*
 * Carries a voice meeting notice of type JOIN with the joining accounts, one phone flag for all of
 * them, and their speak/listen permissions, all fixed at construction.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import com.yuntongxun.ecsdk.meeting.ECMeetingMember;

public class ECVoiceMeetingJoinMsg extends ECVoiceMeetingMsg {

    private final String[] whos;
    private final boolean isMobile;
    private final ECMeetingMember.ForbidOptions forbid;

    public ECVoiceMeetingJoinMsg(String meetingNo, String[] whos, boolean isMobile, ECMeetingMember.ForbidOptions forbid) {
        super(ECVoiceMeetingMsgType.JOIN, meetingNo);
        this.whos = whos;
        this.isMobile = isMobile;
        this.forbid = forbid;
    }

    public String[] getWhos() {
        return whos;
    }

    /**
     * Overrides the parent's isMobile, which always returns false, so join notices report the real
     * phone flag.
     */
    @Override
    public boolean isMobile() {
        return isMobile;
    }

    public ECMeetingMember.ForbidOptions getForbid() {
        return forbid;
    }
}
