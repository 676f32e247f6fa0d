/*
 * Carries a voice meeting notice of type REMOVE_MEMBER with the removed account and whether it
 * took part by phone, both fixed at construction.
 */
package com.yuntongxun.ecsdk.meeting.voice;

public class ECVoiceMeetingRemoveMemberMsg extends ECVoiceMeetingMsg {

    private final String who;
    private final boolean isMobile;

    public ECVoiceMeetingRemoveMemberMsg(String meetingNo, String who, boolean isMobile) {
        super(ECVoiceMeetingMsgType.REMOVE_MEMBER, meetingNo);
        this.who = who;
        this.isMobile = isMobile;
    }

    public String getWho() {
        return who;
    }

    /**
     * Overrides the parent's isMobile, which is always false, with the value passed to the
     * constructor.
     */
    @Override
    public boolean isMobile() {
        return isMobile;
    }
}
