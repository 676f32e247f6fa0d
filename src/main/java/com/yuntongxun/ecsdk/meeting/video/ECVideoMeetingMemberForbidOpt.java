/*
 * Carries a video meeting notice of type SPEAK_OPT that says which member's speak and listen
 * permissions changed. It holds the new ForbidOptions, fixed at construction.
 */
package com.yuntongxun.ecsdk.meeting.video;

import com.yuntongxun.ecsdk.meeting.ECMeetingMember;

public class ECVideoMeetingMemberForbidOpt extends ECVideoMeetingMsg {

    private final String who;
    private final ECMeetingMember.ForbidOptions forbid;

    public ECVideoMeetingMemberForbidOpt(String meetingNo, String who, ECMeetingMember.ForbidOptions forbid) {
        super(ECVideoMeetingMsgType.SPEAK_OPT, meetingNo);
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
