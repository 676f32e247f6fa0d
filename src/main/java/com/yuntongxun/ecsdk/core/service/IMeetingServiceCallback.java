/*
 * Declares the meeting results and events the SDK service reports. Start, end, invite and
 * member-removal events arrive as a userContext, a procType and content text. Queries return a
 * QueryResult or a List<ECMeeting>. The nested Stub binds an in-process implementation to its
 * descriptor so that asInterface can return it.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.core.QueryResult;
import com.yuntongxun.ecsdk.meeting.ECMeeting;
import java.util.List;

/**
 * Meeting results from the SDK service.
 */
public interface IMeetingServiceCallback extends IInterface {

    /**
     * Four methods share this userContext, procType, content shape: start, over, invite and member
     * remove.
     */
    void onMeetingStart(int userContext, int procType, String content) throws RemoteException;
    void onMeetingOver(int userContext, int procType, String content) throws RemoteException;
    void onResult(int error) throws RemoteException;
    /**
     * The only result tagged with an isSetting flag and a dataType rather than a request id.
     */
    void onDataResult(boolean isSetting, int dataType, int result) throws RemoteException;
    void onMeetingInvite(int userContext, int procType, String content) throws RemoteException;
    void onMeetingMemberRemove(int userContext, int procType, String content) throws RemoteException;
    /**
     * The intercom mic state arrives as an int, together with whether someone is speaking and
     * which speaker.
     */
    void onIntercomMicState(int userContext, int micState, boolean isSpeak, String speaker) throws RemoteException;
    void onSelfVideoFrameChanged(int reason, int requestId, boolean isPublish) throws RemoteException;
    void onObtainMemberVideoFrame(int reason, boolean isPublish, String meetingno, String number) throws RemoteException;
    /**
     * The general and voice member queries share the reason, requestId, QueryResult shape.
     */
    void onQueryMeetingMembers(int reason, int requestId, QueryResult result) throws RemoteException;
    void onQueryVoiceMeetingMembers(int reason, int requestId, QueryResult result) throws RemoteException;
    /**
     * Unlike the member queries, this method passes procType instead of reason alongside
     * requestId.
     */
    void onQueryMeetings(int procType, int requestId, List<ECMeeting> meetings) throws RemoteException;
    void onSetMemberSpeakListen(int procType, int requestId) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IMeetingServiceCallback {

        /**
         * The key used for both attaching and looking up this interface.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IMeetingServiceCallback";

        public Stub() {
            // Without this call, queryLocalInterface would not return the Stub.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, or for one with no local interface attached under
         * DESCRIPTOR.
         */
        public static IMeetingServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (IMeetingServiceCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // Returns itself, because the Stub extends Binder.
            return this;
        }
    }
}
