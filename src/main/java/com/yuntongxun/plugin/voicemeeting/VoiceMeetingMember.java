/*
 * Extends the SDK voice meeting member with a display name, a speak flag and a call status. A
 * member can be built by copying an SDK member's fields, and converted back into a Voice that
 * carries only its number and mobile flag.
 */
package com.yuntongxun.plugin.voicemeeting;

import android.annotation.SuppressLint;

import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;

@SuppressLint("ParcelCreator")
public class VoiceMeetingMember extends ECVoiceMeetingMember {

    public enum MemberStatus {

        NONE, //初始化状态
        CALLING, //呼叫中
        REJECT, // 拒绝
        ONLINE, // 在线状态
        OFFLINE // 离线状态

    }

    private String name = "";
    private boolean speakEnable = true;
    private MemberStatus mMemberStatus = MemberStatus.NONE;

    /**
     * A null argument leaves every field at its default, status NONE; otherwise the number,
     * meeting, mobile flag and forbid value are copied and the status becomes ONLINE.
     */
    public VoiceMeetingMember(ECVoiceMeetingMember meetingMember) {
        if(meetingMember != null) {
            setNumber(meetingMember.getNumber());
            setMeetingNo(meetingMember.getMeetingNo());
            setIsMobile(meetingMember.isMobile());
            setForbid(meetingMember.getForbid());
            setMemberStatus(MemberStatus.ONLINE);
        }
    }

    public VoiceMeetingMember(String number) {
        setNumber(number);
    }

    public VoiceMeetingMember(String number, boolean isMobile) {
        setNumber(number);
        setIsMobile(isMobile);
    }

    public VoiceMeetingMember() {

    }

    public boolean isSpeakEnable() {
        return speakEnable;
    }

    public void setSpeakEnable(boolean speakEnable) {
        this.speakEnable = speakEnable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MemberStatus getMemberStatus() {
        return mMemberStatus;
    }

    public void setMemberStatus(MemberStatus mMemberStatus) {
        this.mMemberStatus = mMemberStatus;
    }


    /**
     * Members match on number and mobile flag alone; name, status and speak flag are ignored. A
     * null number on either side throws, which is caught, so the result is false.
     */
    @Override
    public boolean equals(Object o) {
        try {
            if(o instanceof VoiceMeetingMember) {
                VoiceMeetingMember voiceMember = (VoiceMeetingMember) o ;
                return voiceMember.getNumber().equals(getNumber()) && voiceMember.isMobile() == isMobile();
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * The number becomes the account and the mobile flag becomes outCall.
     */
    public Voice toVoiceValues(){
        Voice member = new Voice();
        member.setAccount(getNumber());
        member.setOutCall(isMobile());
        return member;
    }
}
