/*
 * Carries a voice meeting notice of type SPEAK_OPT with the affected member and the new
 * ForbidOptions, both final and set only by the constructor.
 */
package com.yuntongxun.ecsdk.meeting.voice;

import com.yuntongxun.ecsdk.meeting.ECMeetingMember;

public class ECVoiceMeetingMemberForbidOpt extends ECVoiceMeetingMsg {

    private final String who;
    private final ECMeetingMember.ForbidOptions forbid;

    public ECVoiceMeetingMemberForbidOpt(String meetingNo, String who, ECMeetingMember.ForbidOptions forbid) {
        super(ECVoiceMeetingMsgType.SPEAK_OPT, meetingNo);
        this.who = who;
        // Stored as given; a null forbid is not replaced with a default.
        this.forbid = forbid;
    }

    public String getWho() {
        return who;
    }

    public ECMeetingMember.ForbidOptions getForbid() {
        return forbid;
    }
}
