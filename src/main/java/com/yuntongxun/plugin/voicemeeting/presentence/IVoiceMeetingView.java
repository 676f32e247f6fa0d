/*
 * Callbacks the presenter calls on the voice meeting screen, one for each kind of SDK result.
 * success says whether the operation worked, error carries the SDK's failure when it did not, and
 * meetingNo names the meeting concerned.
 */
package com.yuntongxun.plugin.voicemeeting.presentence;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.meeting.ECVoiceMeetingMember;
import com.yuntongxun.plugin.voicemeeting.VoiceMeetingMember;

import java.util.List;

/**
 * What the voice meeting screen shows of the presenter's SDK results.
 */
public interface IVoiceMeetingView {

    /**
     * Gives the screen the member list it shows.
     */
    void setMeetingMemberAdapter(List<VoiceMeetingMember> voiceMeetingMembers);

    void onCreateOrJoinMeeting(boolean success, ECError error, String meetingNo);

    void onInviteMembersJoinToMeeting(boolean success, ECError error, String meetingNo, List<VoiceMeetingMember> memberList);

    void onJoinMeeting(boolean success, ECError error, String meetingNo);

    void onMeetingDismiss(boolean success, ECError error, String meetingNo);

    void onQueryMeetingMembers(boolean success, ECError error, List<ECVoiceMeetingMember> memberList);

    void onSpeakerModeChanged(boolean useSpeaker);

    void onChangeMuteMode(boolean isMute);

    void onRemoveMemberFromMeeting(boolean success, ECError error, String meetingNo, VoiceMeetingMember meetingMember);

    void onSetMemberSpeakListenResult(boolean success, ECError error, String meetingNo, VoiceMeetingMember meetingMember);
}
