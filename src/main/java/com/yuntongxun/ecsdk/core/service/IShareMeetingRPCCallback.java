/*
 * Declares the conference results and notifications that the SDK service reports. Most methods
 * take tcpMsgIdOut, reason and jsonString, so outcome data travels as JSON text. callBackContent,
 * pushConfEventUI, onhandleLogicMemberVideo, onHandleNotification, onHandleThreeNotification and
 * onReceiveSpeakingMembers carry no tcpMsgIdOut. onConferenceLiveOperate reorders its arguments.
 * The nested Stub binds an in-process implementation to its descriptor so that asInterface can
 * return it.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Conference results and notifications from the SDK service.
 */
public interface IShareMeetingRPCCallback extends IInterface {

    void onCreateMeeting(int tcpMsgIdOut,int reason,String jsonString) throws RemoteException;
    void onDeleteMeeting(int tcpMsgIdOut, int reason, String jsonString) throws RemoteException;
    /**
     * Has the same name as the proxy's extendDurationInConference request but the result shape of
     * this interface, and no on prefix.
     */
    void extendDurationInConference(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceGetAppSetting(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onLockConference(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    /**
     * callBackContent and pushConfEventUI take the same parameter lists as the proxy's callBack
     * and pushConfEvent.
     */
    void callBackContent(String content, long number) throws RemoteException;
    void pushConfEventUI(String content) throws RemoteException;
    void onUpdateConference(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onGetConferenceRecordList(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onGetConferenceSummaryList(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onGetConferenceInfo(int tcpMsgIdOut, int reason, String jsonString) throws RemoteException;
    void onRejectInvite(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onSetMemberRole(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onGetConferenceInfoList(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onMemberJoinConference(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onMemberQuitConference(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onUpdateConferenceMember(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onGetConferenceMemberInfo(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onGetConferenceMemberInfoList(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onGetHistoryConferenceMemberInfoList(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceInviteMember(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceKickoutMember(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceMediaControl(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceRecord(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    /**
     * Takes an isLocal flag plus JSON, with no tcpMsgIdOut or reason.
     */
    void onhandleLogicMemberVideo(boolean isLocal,String jsonString) throws RemoteException;
    void onConferenceAudioPlay(int tcpMsgIdOut, int reason, String jsonString) throws RemoteException;
    void onConferenceStartPublishVideo(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceStopPublishVideo(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceStartPublishVoice(int tcpMsgIdOut, int reason, String jsonString) throws RemoteException;
    void onConferenceStopPublishVoice(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    /**
     * The JSON text comes with a state int. onHandleThreeNotification below adds an event int to
     * the same pair.
     */
    void onHandleNotification(String jsonString, int state) throws RemoteException;
    void onHandleThreeNotification(String jsonString, int state, int event) throws RemoteException;
    /**
     * Receives JSON text alone, with no state or request values.
     */
    void onReceiveSpeakingMembers(String jsonString) throws RemoteException;
    void onConferenceStartScreenSharing(int tcpMsgIdOut, int reason, String jsonString) throws RemoteException;
    void onConferenceStopScreenSharing(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onGetConferenceRoomList(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceStartWhiteboardSharing(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceStopWhiteboardSharing(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onUpdateConferenceAbstract(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onGetConferenceAbstractList(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onDeleteConferenceAbstract(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onUpdateHistoryConference(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    void onConferenceSendCmd(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;
    /**
     * The arguments run tcpMsgIdOut, valueOf, reason, jsonString, playing. Here reason is third,
     * not second as in the other results, so implementations must read it by position with care.
     */
    void onConferenceLiveOperate(int tcpMsgIdOut, String valueOf, int reason, String jsonString, int playing) throws RemoteException;
    void onConfereceCommon(int tcpMsgIdOut,int reason, String jsonString) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IShareMeetingRPCCallback {

        /**
         * The key used by both the constructor and asInterface.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IShareMeetingRPCCallback";

        public Stub() {
            // After this call, queryLocalInterface(DESCRIPTOR) on this Stub returns the Stub
            // itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder.
         */
        public static IShareMeetingRPCCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Also returns null when the binder has no local interface under DESCRIPTOR, because
            // the cast passes null through.
            return (IShareMeetingRPCCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // Returns itself, because the Stub extends Binder.
            return this;
        }
    }
}
