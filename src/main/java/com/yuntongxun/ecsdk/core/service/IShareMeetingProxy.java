/*
 * Declares the conference operations a caller asks of the SDK service. These run from creating,
 * updating, locking and deleting conferences, through member join, quit, invite, kick and roles,
 * to media control, recording, screen and whiteboard sharing, live operation and abstract lists.
 * Most calls return a String. The SSRC, RTP dump, DTMF and auto-control calls return an int, and
 * the setup calls are void. An IShareMeetingRPCCallback is attached with setCallback and removed
 * with unRegisterCallBack. The nested Stub binds an in-process implementation to its descriptor so
 * that asInterface can return it.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


/**
 * Conference requests to the SDK service.
 */
public interface IShareMeetingProxy extends IInterface {

    /**
     * Paired with unRegisterCallBack, which takes the same callback type.
     */
    void setCallback(IShareMeetingRPCCallback cb) throws RemoteException;
    void unRegisterCallBack(IShareMeetingRPCCallback cb) throws RemoteException;
    /**
     * callBack(String, long) and pushConfEvent(String) have the same parameter lists as the
     * callback interface's callBackContent and pushConfEventUI.
     */
    void callBack(String content, long number) throws RemoteException;
    void pushConfEvent(String content) throws RemoteException;
    /**
     * Takes twenty-five positional parameters, most of them ints next to other ints. The compiler
     * cannot catch two swapped values, so call sites must follow this exact order. memberList
     * travels as a single String.
     */
    String createConference(String subject, String topic, String appData, int beginType, int duration, int joinState, String reserveStartTime, int convertPDF, int isRecord, String memberList, String accountId, String appkey, int enableTypeControl, int capability, int autoClose, int autoJoin, int autoRecord, int autoLive, int maxMember, String password, int passwordType, String extension, int mediaType, int layoutType, int keepAlive) throws RemoteException;
    String deleteConference(String confId, String notice) throws RemoteException;
    /**
     * conferenceId is an int here and in lockConference, but a String in memberJoinConference and
     * the SSRC methods.
     */
    String extendDurationInConference(String accountId, int duration, int conferenceId) throws RemoteException;
    void setConferenceCallType(int connection) throws RemoteException;
    /**
     * Takes twenty-one positional parameters. Unlike createConference, accountId and confId come
     * first, and memberList is again one String.
     */
    String updateConference(String accountId, String confId, String subject, String topic, int conferenceType, int duration, int autoClose, String time, int enterCount, int enterType, String memberList, String toCount, String moderator, int joinState, int allowOps, int addAddr, int addAll, int allowFile, int chooseKey, String joinKey, int globleMuteMode) throws RemoteException;
    String getConferenceInfo(String accountId, String confId) throws RemoteException;
    String conferenceGetAppSetting() throws RemoteException;
    String lockConference(String accountId, int conferenceId) throws RemoteException;
    /**
     * This list query starts with accountId, takes status as an int, and adds mediaType and
     * jsonString. The history form below has no accountId, takes status as a String, and adds a
     * reason int. Both take confId and conferenceId.
     */
    String getConferenceInfoList(String accountId, String confId, String subject, int tcpMsgIdOut, int conferenceId, int conferenceType, int role, int status, int pageSize, int currentPage, int mediaType, String jsonString, String sort, String order) throws RemoteException;
    String getHistoryConferenceInfoList(String confId, String subject, int tcpMsgIdOut, int conferenceId, int conferenceType, int role, String status, int pageSize, int currentPage, int reason, String sort, String order) throws RemoteException;
    /**
     * role and mode are Strings here, while updateConferenceMember and others take role as an int.
     */
    String memberJoinConference(String accountId, String password, String videoView, String conferenceId, int inviteType, String jsonString, int mediaType, String nickName, int joinState, String role, String mode, String audio) throws RemoteException;
    String memberQuitConference(String accountId, String confId) throws RemoteException;
    String updateConferenceMember(String accountId, String username, String confId, int role, String appData) throws RemoteException;
    /**
     * The last parameter is named confer rather than confId, but it holds the same String
     * position.
     */
    String getConferenceMemberInfo(String accountId, String memberName, int role, String confer) throws RemoteException;
    String getConferenceMemberInfoList(String accountId, int role, int startEntry, String confId) throws RemoteException;
    String getConferenceSummaryList(String accountId, int type, int state) throws RemoteException;
    String getConferenceRecordList(String accountId, int role, int startTime, int endTime) throws RemoteException;
    /**
     * Both the invite and the kickout take memberList and isListener as Strings. Only the invite
     * takes callImmediately.
     */
    String conferenceInviteMember(String confId, int callImmediately, String memberList, String isListener) throws RemoteException;
    String conferenceKickoutMember(String confId, String memberList, String isListener) throws RemoteException;
    String getHistoryConferenceMemberInfoList(String confId, String accountId, int type, int state, int startTime, int endTime) throws RemoteException;
    /**
     * Takes action, isAll and mode as three adjacent ints, so their order matters.
     */
    String conferenceMediaControl(String confId, String memberList, int action, int isAll, int mode) throws RemoteException;
    String conferenceRecord(String confId, String accountId, int action) throws RemoteException;
    /**
     * The video publish start and stop take only confId. The voice forms below add an int type.
     */
    String conferenceStartPublishVideo(String confId) throws RemoteException;
    String conferenceStopPublishVideo(String confId) throws RemoteException;
    String conferenceStartPublishVoice(String confId, int type) throws RemoteException;
    String conferenceStopPublishVoice(String confId, int type) throws RemoteException;
    /**
     * Screen sharing starts with a confId but stops with an accountId.
     */
    String conferenceStartScreenSharing(String confId) throws RemoteException;
    String conferenceMemberRejectInvitation(String confId, String account, String reason) throws RemoteException;
    String conferenceStopScreenSharing(String accountId) throws RemoteException;
    String conferenceRequestMemberVideo(String confId, String accountId, String conferenceId, int subject) throws RemoteException;
    String conferenceCancelMemberVideo(String confId, String accountId, String conferenceId, int memberId) throws RemoteException;
    String conferenceAudioPlay(String accountId, String conferenceId, int tcpMsgIdOut) throws RemoteException;
    String conferenceResetMemberView(String confId, String accountId, int memberId) throws RemoteException;
    String getConferenceRoomList(String accountId, int size, String ownerId) throws RemoteException;
    /**
     * The SSRC calls return an int. Request and reset take videoTag, ssrc, port and tcpMsgIdOut,
     * while cancel takes only ssrc.
     */
    int conferenceRequestMemberVideoSSRC(String accountId, String conferenceId, String videoTag, int ssrc, int port, int tcpMsgIdOut) throws RemoteException;
    int conferenceCancelMemberVideoSSRC(String accountId, String conferenceId, int ssrc) throws RemoteException;
    int conferenceResetMemberViewSSRC(String accountId, String conferenceId, String videoTag, int ssrc, int port, int tcpMsgIdOut) throws RemoteException;
    /**
     * The RTP dump start adds jsonString to the accountId, conferenceId and ssrc that the stop
     * form takes.
     */
    int conferenceStartMemberRtpDump(String accountId, String conferenceId, int ssrc, String jsonString) throws RemoteException;
    int conferenceStopMemberRtpDump(String accountId, String conferenceId, int ssrc) throws RemoteException;
    String startWhiteboardSharing(String confId, String accountId) throws RemoteException;
    String stopWhiteboardSharing(String confId, String accountId) throws RemoteException;
    /**
     * Sends a single char per call.
     */
    int conferenceSendDTMF(String accountId, char c) throws RemoteException;
    String setConferenceMemberRole(String confId, String accountId, int memberId, int conferenceType) throws RemoteException;
    /**
     * Takes two booleans, type and enable, side by side, so their order matters.
     */
    String confLiveOperate(String confId, String accountId, String jsonString, boolean type, boolean enable, String conferenceId, int tcpMsgIdOut) throws RemoteException;
    String updateHistoryConference(String confId, String accountId, String conferenceId) throws RemoteException;
    String getConferenceAbstractList(String confId, int sort, int order, int type) throws RemoteException;
    String updateConferenceAbstract(String confId, int sort, String order, String type, int accountId) throws RemoteException;
    String deleteConferenceAbstract(String confId, int sort, String order) throws RemoteException;
    String conferenceSendCmd(String cancel, int callback, String ssrc, String conferenceId) throws RemoteException;
    int conferenceStopMemberVideoSSRC(String accountId, String conferenceId, int ssrc) throws RemoteException;
    /**
     * Takes two account Strings: accoountId first and accountId fourth. Swapping them still
     * compiles.
     */
    int conferenceStartMemberVideoSSRC(String accoountId, String confId, int handle, String accountId, int ssrc, int screenType, int ringtone, String srcDir,String dstDir) throws RemoteException;
    int setConferenceAutoMediaControl(boolean proportion) throws RemoteException;
    int setConferenceParticipantCallbackTimeInterVal(int number) throws RemoteException;
    /**
     * The only request that takes a caller-chosen path String alongside JSON text.
     */
    String commonConferenceByPath(String path, String jsonString) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IShareMeetingProxy {

        /**
         * Shared by attachInterface and queryLocalInterface, so the two must stay identical.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IShareMeetingProxy";

        public Stub() {
            // Registers this object so that asInterface can recover it from its binder.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null.
         */
        public static IShareMeetingProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Any binder without a local interface under DESCRIPTOR also yields null, so callers
            // must check the result.
            return (IShareMeetingProxy) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder.
            return this;
        }
    }
}
