/*
 * Declares the meeting operations a caller asks of the SDK service. These cover creating, joining,
 * listing, deleting and leaving meetings by type, inviting and removing members, sharing data,
 * intercom mic control, and requesting or cancelling member video. Most requests return a String,
 * and the member-video request and cancel calls return an int. Callers hand over an
 * IMeetingServiceCallback through setCallback and unregisterCallback, and an
 * IMeetingMessageCallback through setOnMeetingListener. The nested Stub binds an in-process
 * implementation to its descriptor so that asInterface can return it.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.setup.MeetingParams;
import com.yuntongxun.ecsdk.meeting.ECShareDescriptor;

/**
 * Meeting requests to the SDK service.
 */
public interface IMeetingService extends IInterface {

    String createMultiMeetingByType(MeetingParams info, String type) throws RemoteException;
    String joinMeetingByType(String meetingNumber, String memberName, String type) throws RemoteException;
    /**
     * There are three invite variants, all taking meetingNo, members and isVoiceMeeting. The After
     * form adds two recording flags plus emceeAccount, password and detailed. The AddExtra form
     * adds only those three Strings.
     */
    String inviteMembersJoinToMeeting(String meetingNo, String[] members, boolean isVoiceMeeting) throws RemoteException;
    String inviteMembersJoinToMeetingAfter(String meetingNo, String[] members, boolean isVoiceMeeting, boolean canPlatformRecording, boolean canCloudRecording, String emceeAccount, String password, String detailed) throws RemoteException;
    String inviteMembersJoinToMeetingAddExtra(String meetingNo, String[] members, boolean isVoiceMeeting, String emceeAccount, String password, String detailed) throws RemoteException;
    String queryMeetingMembersByType(String meetingNo, String type) throws RemoteException;
    /**
     * publishData and cancelPublishData take the same ECShareDescriptor type.
     */
    String publishData(ECShareDescriptor info) throws RemoteException;
    String cancelPublishData(ECShareDescriptor info) throws RemoteException;
    /**
     * Returns an int. The boolean board is passed alongside the device name.
     */
    int setLocalShareDevice(String dev, boolean board) throws RemoteException;
    void setShare(String dev) throws RemoteException;
    String getValue(String field) throws RemoteException;
    String listAllMultiMeetingsByType(String meetingNo, String type, int skip, int max, boolean desc) throws RemoteException;
    boolean exitMeeting(String type) throws RemoteException;
    /**
     * The type argument sits in different places across the ByType calls. Here and in
     * removeMemberFromMultiMeetingByType it comes first. In listAllMultiMeetingsByType it comes
     * second. In create, join and query it comes last. Check the order when changing call sites.
     */
    String deleteMultiMeetingByType(String type, String meetingNo) throws RemoteException;
    String removeMemberFromMultiMeetingByType(String type, String meetingNo, String member, boolean kick) throws RemoteException;
    String createInterPhoneMeeting(String[] members, int routerMode, boolean isVoiceMeeting) throws RemoteException;
    String controlIntercomMic(boolean takeMic, String member) throws RemoteException;
    String obtainSelfVideoFrameInVideoMeeting(boolean ratio, String number) throws RemoteException;
    /**
     * There are four request variants. This base form takes nickname. The Cry form replaces it
     * with phone and adds platform and deviceCode. The SpecifyView form also inserts viewIndentity
     * before phone. requestMemberVideo reorders the leading fields, putting number before
     * meetingNo.
     */
    int requestMemberVideoInVideoMeeting(String meetingNo, String number, String pin, String nickname, int resolution) throws RemoteException;
    int requestMemberVideoInVideoMeetingCry(String meetingNo, String number, String pin, String phone, int resolution, String platform, String deviceCode) throws RemoteException;
    int requestMemberVideoInVideoMeetingCryUseSpecifyView(String meetingNo, String number, String pin, String viewIndentity, String phone, int resolution, String platform, String deviceCode) throws RemoteException;
    int requestMemberVideo(String number, String meetingNo, String pin, String memberNumber, int resolution, String platformType, String platformId) throws RemoteException;
    /**
     * The plain cancel takes meetingNo, number and phone. The share-video cancel below adds name
     * and resolution.
     */
    int cancelRequestMemberVideoInVideoMeeting(String meetingNo, String number, String phone) throws RemoteException;
    int cancelRequestMemberShareVideoInVideoMeeting(String meetingNo, String number, String phone, String name, int resolution) throws RemoteException;
    int resetVideoMeetingWindow(String mode) throws RemoteException;
    /**
     * Paired with unregisterCallback, which takes the same IMeetingServiceCallback type.
     */
    void setCallback(IMeetingServiceCallback cb) throws RemoteException;
    void unregisterCallback(IMeetingServiceCallback cb) throws RemoteException;
    void setOnMeetingListener(IMeetingMessageCallback l) throws RemoteException;
    String setMemberSpeakListen(String meetingNo, int serial, String member, int flag, boolean cancel) throws RemoteException;
    void setRtpprofiletype(int type) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IMeetingService {

        /**
         * Must match in attachInterface and queryLocalInterface, or asInterface returns null.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IMeetingService";

        public Stub() {
            // Registers this object so that asInterface can find it by DESCRIPTOR.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder with no local interface under DESCRIPTOR also gives
         * null, because queryLocalInterface returns null and the cast passes it through.
         */
        public static IMeetingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IMeetingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder.
            return this;
        }
    }
}
