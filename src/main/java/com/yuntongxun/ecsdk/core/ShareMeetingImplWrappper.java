/*
 * Static wrappers around CShareMeetingCore for conference requests, with no state of their own, so
 * each call stands alone. Some methods hand their arguments to the native method of the same name,
 * in the same order, and return its result unchanged. That result is a String for requests and an
 * int for the three SSRC calls that reach the native core. The other methods make no native call:
 * the String ones return null, the int ones return -1, and setConferenceCallType does nothing.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.jni.CShareMeetingCore;

/**
 * The conference requests of the native core, one for one; their results come back through
 * ShareMeetingCallBackHandler. The requests the SDK's conference manager never makes have no
 * native side here: they are refused, a request with null (none sent), one answered at once
 * with -1.
 */
public class ShareMeetingImplWrappper {

    /**
     * Forwards all 25 arguments by position. Any parameter added or reordered here must match the
     * native method, because swapping neighbours of the same type, such as the int flags, would
     * still compile.
     */
    public static String createConference(String subject, String topic, String appData, int beginType, int duration, int joinState, String reserveStartTime, int convertPDF, int isRecord, String memberList, String accountId, String appkey, int enableTypeControl, int capability, int autoClose, int autoJoin, int autoRecord, int autoLive, int maxMember, String password, int passwordType, String extension, int mediaType, int layoutType, int keepAlive) {
        return CShareMeetingCore.createConference(subject, topic, appData, beginType, duration, joinState, reserveStartTime, convertPDF, isRecord, memberList, accountId, appkey, enableTypeControl, capability, autoClose, autoJoin, autoRecord, autoLive, maxMember, password, passwordType, extension, mediaType, layoutType, keepAlive);
    }

    /**
     * The notice text goes with the delete request unchanged.
     */
    public static String deleteConference(String confId, String notice) {
        return CShareMeetingCore.deleteConference(confId, notice);
    }

    public static String extendDurationInConference(String accountId, int duration, int conferenceId) {
        return null;
    }

    /**
     * The connection value is dropped; the call type is not recorded anywhere.
     */
    public static void setConferenceCallType(int connection) {
    }

    /**
     * Forwards 21 arguments by position, with strings and ints interleaved, so their order must
     * match the native side.
     */
    public static String updateConference(String accountId, String confId, String subject, String topic, int conferenceType, int duration, int autoClose, String time, int enterCount, int enterType, String memberList, String toCount, String moderator, int joinState, int allowOps, int addAddr, int addAll, int allowFile, int chooseKey, String joinKey, int globleMuteMode) {
        return CShareMeetingCore.updateConference(accountId, confId, subject, topic, conferenceType, duration, autoClose, time, enterCount, enterType, memberList, toCount, moderator, joinState, allowOps, addAddr, addAll, allowFile, chooseKey, joinKey, globleMuteMode);
    }

    public static String getConferenceInfo(String accountId, String confId) {
        return CShareMeetingCore.getConferenceInfo(accountId, confId);
    }

    public static String conferenceGetAppSetting() {
        return CShareMeetingCore.conferenceGetAppSetting();
    }

    public static String lockConference(String accountId, int conferenceId) {
        return null;
    }

    /**
     * Paging goes through pageSize and currentPage. The status filter is an int here, unlike the
     * String status of getHistoryConferenceInfoList.
     */
    public static String getConferenceInfoList(String accountId, String confId, String subject, int tcpMsgIdOut, int conferenceId, int conferenceType, int role, int status, int pageSize, int currentPage, int mediaType, String jsonString, String sort, String order) {
        return CShareMeetingCore.getConferenceInfoList(accountId, confId, subject, tcpMsgIdOut, conferenceId, conferenceType, role, status, pageSize, currentPage, mediaType, jsonString, sort, order);
    }

    /**
     * Unlike getConferenceInfoList, this takes no account id, and status is a String.
     */
    public static String getHistoryConferenceInfoList(String confId, String subject, int tcpMsgIdOut, int conferenceId, int conferenceType, int role, String status, int pageSize, int currentPage, int reason, String sort, String order) {
        return CShareMeetingCore.getHistoryConferenceInfoList(confId, subject, tcpMsgIdOut, conferenceId, conferenceType, role, status, pageSize, currentPage, reason, sort, order);
    }

    /**
     * role, mode and audio are Strings passed through as given, while inviteType and joinState
     * stay ints.
     */
    public static String memberJoinConference(String accountId, String password, String videoView, String conferenceId, int inviteType, String jsonString, int mediaType, String nickName, int joinState, String role, String mode, String audio) {
        return CShareMeetingCore.memberJoinConference(accountId, password, videoView, conferenceId, inviteType, jsonString, mediaType, nickName, joinState, role, mode, audio);
    }

    public static String memberQuitConference(String accountId, String confId) {
        return CShareMeetingCore.memberQuitConference(accountId, confId);
    }

    public static String updateConferenceMember(String accountId, String username, String confId, int role, String appData) {
        return CShareMeetingCore.updateConferenceMember(accountId, username, confId, role, appData);
    }

    /**
     * Returns null, so in this class member details come only as a list, through
     * getConferenceMemberInfoList.
     */
    public static String getConferenceMemberInfo(String accountId, String memberName, int role, String confer) {
        return null;
    }

    /**
     * startEntry is passed as given; this wrapper does no paging of its own.
     */
    public static String getConferenceMemberInfoList(String accountId, int role, int startEntry, String confId) {
        return CShareMeetingCore.getConferenceMemberInfoList(accountId, role, startEntry, confId);
    }

    public static String getConferenceSummaryList(String accountId, int type, int state) {
        return null;
    }

    public static String getConferenceRecordList(String accountId, int role, int startTime, int endTime) {
        return null;
    }

    /**
     * callImmediately is an int and isListener a String; each is forwarded unchanged, and the
     * member list travels as one String.
     */
    public static String conferenceInviteMember(String confId, int callImmediately, String memberList, String isListener) {
        return CShareMeetingCore.conferenceInviteMember(confId, callImmediately, memberList, isListener);
    }

    /**
     * Takes the memberList and isListener Strings in the same form as conferenceInviteMember.
     */
    public static String conferenceKickoutMember(String confId, String memberList, String isListener) {
        return CShareMeetingCore.conferenceKickoutMember(confId, memberList, isListener);
    }

    public static String getHistoryConferenceMemberInfoList(String confId, String accountId, int type, int state, int startTime, int endTime) {
        return CShareMeetingCore.getHistoryConferenceMemberInfoList(confId, accountId, type, state, startTime, endTime);
    }

    /**
     * action, isAll and mode reach the native core as given; nothing here checks their range.
     */
    public static String conferenceMediaControl(String confId, String memberList, int action, int isAll, int mode) {
        return CShareMeetingCore.conferenceMediaControl(confId, memberList, action, isAll, mode);
    }

    public static String conferenceRecord(String confId, String accountId, int action) {
        return null;
    }

    public static String conferenceStartPublishVideo(String confId) {
        return CShareMeetingCore.conferenceStartPublishVideo(confId);
    }

    public static String conferenceStopPublishVideo(String confId) {
        return CShareMeetingCore.conferenceStopPublishVideo(confId);
    }

    /**
     * Both the voice start and the voice stop carry a type value through to the native core; the
     * video publish calls take none.
     */
    public static String conferenceStartPublishVoice(String confId, int type) {
        return CShareMeetingCore.conferenceStartPublishVoice(confId, type);
    }

    public static String conferenceStopPublishVoice(String confId, int type) {
        return CShareMeetingCore.conferenceStopPublishVoice(confId, type);
    }

    public static String conferenceStartScreenSharing(String confId) {
        return CShareMeetingCore.conferenceStartScreenSharing(confId);
    }

    public static String conferenceMemberRejectInvitation(String confId, String account, String reason) {
        return CShareMeetingCore.conferenceMemberRejectInvitation(confId, account, reason);
    }

    /**
     * Takes only an account id, unlike conferenceStartScreenSharing, which takes a conference id.
     * It returns null and does not stop sharing that was started through the native core.
     */
    public static String conferenceStopScreenSharing(String accountId) {
        return null;
    }

    public static String conferenceRequestMemberVideo(String confId, String accountId, String conferenceId, int subject) {
        return null;
    }

    public static String stopRequestMemberVideo(String confId, String accountId, String conferenceId, int memberId) {
        return null;
    }

    public static String conferenceResetMemberView(String confId, String accountId, int memberId) {
        return null;
    }

    public static String getConferenceRoomList(String accountId, int size, String ownerId) {
        return CShareMeetingCore.getConferenceRoomList(accountId, size, ownerId);
    }

    /**
     * Returns the native int directly rather than a request String. tcpMsgIdOut is an ordinary int
     * argument, so no value comes back through it.
     */
    public static int conferenceRequestMemberVideoSSRC(String accountId, String conferenceId, String videoTag, int ssrc, int port, int tcpMsgIdOut) {
        return CShareMeetingCore.conferenceRequestMemberVideoSSRC(accountId, conferenceId, videoTag, ssrc, port, tcpMsgIdOut);
    }

    /**
     * Cancels by ssrc alone; no video tag or port is needed.
     */
    public static int conferenceCancelMemberVideoSSRC(String accountId, String conferenceId, int ssrc) {
        return CShareMeetingCore.conferenceCancelMemberVideoSSRC(accountId, conferenceId, ssrc);
    }

    /**
     * Takes the same six values, in the same order, as conferenceRequestMemberVideoSSRC.
     */
    public static int conferenceResetMemberViewSSRC(String accountId, String conferenceId, String videoTag, int ssrc, int port, int tcpMsgIdOut) {
        return CShareMeetingCore.conferenceResetMemberViewSSRC(accountId, conferenceId, videoTag, ssrc, port, tcpMsgIdOut);
    }

    /**
     * The int methods that make no native call answer -1 at once, and nothing is started.
     */
    public static int conferenceStartMemberRtpDump(String accountId, String conferenceId, int ssrc, String jsonString) {
        return -1;
    }

    public static int conferenceStopMemberRtpDump(String accountId, String conferenceId, int ssrc) {
        return -1;
    }

    public static String startWhiteboardSharing(String confId, String accountId) {
        return null;
    }

    public static String stopWhiteboardSharing(String confId, String accountId) {
        return null;
    }

    /**
     * The character is dropped and no tone is sent.
     */
    public static int conferenceSendDTMF(String accountId, char c) {
        return -1;
    }

    public static String setConferenceMemberRole(String confId, String accountId, int memberId, int conferenceType) {
        return null;
    }

    public static String confLiveOperate(String confId, String accountId, String jsonString, boolean type, boolean enable, String conferenceId, int tcpMsgIdOut) {
        return null;
    }

    public static String updateHistoryConference(String confId, String accountId, String conferenceId) {
        return null;
    }

    public static String getConferenceAbstractList(String confId, int sort, int order, int type) {
        return null;
    }

    public static String updateConferenceAbstract(String confId, int sort, String order, String type, int accountId) {
        return null;
    }

    public static String deleteConferenceAbstract(String confId, int sort, String order) {
        return null;
    }

    public static String conferenceSendCmd(String cancel, int callback, String ssrc, String conferenceId) {
        return null;
    }

    /**
     * Stopping and starting member video by SSRC have no native call, unlike the request, cancel
     * and reset SSRC calls above.
     */
    public static int conferenceStopMemberVideoSSRC(String accountId, String conferenceId, int ssrc) {
        return -1;
    }

    public static int conferenceStartMemberVideoSSRC(String accoountId, String confId, int handle, String accountId, int ssrc, int screenType, int ringtone, String srcDir, String dstDir) {
        return -1;
    }

    public static int setConferenceAutoMediaControl(boolean proportion) {
        return -1;
    }

    public static int setConferenceParticipantCallbackTimeInterVal(int number) {
        return -1;
    }

    /**
     * Returns null whatever the path; the JSON string is not read.
     */
    public static String commonConferenceByPath(String path, String jsonString) {
        return null;
    }
}
