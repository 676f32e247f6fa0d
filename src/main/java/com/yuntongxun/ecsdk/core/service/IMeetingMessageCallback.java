/*
 * Declares the meeting notices the SDK service delivers: one each for voice, video and inter-phone
 * meetings, each with its own message type. The nested Stub registers an in-process implementation
 * under a descriptor string.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

/**
 * Meeting notices from the SDK service.
 */
public interface IMeetingMessageCallback extends IInterface {

    void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) throws RemoteException;

    void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) throws RemoteException;

    void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IMeetingMessageCallback {

        /**
         * The key under which the constructor attaches this object.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IMeetingMessageCallback";

        public Stub() {
            // After this call, queryLocalInterface(DESCRIPTOR) on this Stub returns the Stub
            // itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // Returns itself, because the Stub extends Binder.
            return this;
        }
    }
}
