/*
 * Declares the call-control requests a client sends to the SDK service. They cover placing,
 * accepting, rejecting, pausing, resuming and releasing calls, switching camera, speaker and
 * microphone, P2P recording, and RTP dumps. A client gets an implementation through
 * Stub.asInterface, which hands back the object that Stub's constructor attached under the
 * descriptor. Events travel back through an IVoIPServiceCallback registered with setCallback.
 * Every method declares RemoteException, as Binder interfaces require.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import android.app.PendingIntent;
import android.graphics.Rect;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;

/**
 * Call requests to the SDK service.
 */
public interface IVoIPService extends IInterface {

    void setIncomingCallIntent(PendingIntent pi) throws RemoteException;
    void setVideoType(int videoType) throws RemoteException;
    int setLocalCamera(String callId, boolean isOpenCamera) throws RemoteException;
    int setSoftSpeak(String callId, boolean speakOn) throws RemoteException;
    int resetMicCapture(String callId, boolean micOn) throws RemoteException;
    int resetVideoView(String callId, String peerNumber) throws RemoteException;
    int setLocalShareDevice(String callId, boolean isShareDevice) throws RemoteException;
    int setRequestKeyFrameMode(int requestKeyFrameMode) throws RemoteException;
    String makeCall(String callType, String called, String userData) throws RemoteException;
    String makeCallBack(InnerCallBackEntity callBackEntity) throws RemoteException;
    void setProcessDataEnabled(String callId, boolean isProcessData, boolean softCapture) throws RemoteException;
    int setCaptureDataCallbackEnabled(boolean isEnabled, boolean isRgba32) throws RemoteException;
    /**
     * Events declared in IVoIPServiceCallback reach the client through this object. Pass the same
     * object to unregisterCallback to stop them.
     */
    void setCallback(IVoIPServiceCallback cb) throws RemoteException;
    void unregisterCallback(IVoIPServiceCallback cb) throws RemoteException;
    void releaseCurrentCall() throws RemoteException;
    void rejectCall(String callId, int reason) throws RemoteException;
    String getValue(String paramName) throws RemoteException;
    int setBeautyFilter(boolean isOpen) throws RemoteException;
    void releaseCall(String callId) throws RemoteException;
    String pauseCall(String callId) throws RemoteException;
    String resumeCall(String callId) throws RemoteException;
    String startRecordP2P(String callId, String caller ,String called, String callType, String recordPath, String userId, String deviceId, String vencType, String authorCaller) throws RemoteException;
    String stopRecordP2P(String callId, String jsonContent) throws RemoteException;
    String recordP2pSwitchMember(String callId, String jsonContent, String called, String authoCaller ,String authorNone) throws RemoteException;
    String recordP2pGetFileList(String callId, String jsonContent) throws RemoteException;
    String recordP2pDelete(String callId, String jsonContent, String type, String fileId) throws RemoteException;
    void acceptCall(String callId) throws RemoteException;
    int acceptCallForResult(String callId) throws RemoteException;
    String getData(int type, String param) throws RemoteException;
    int setCodecRed(boolean enabled) throws RemoteException;
    void sendDTMF(String callid, char dtmf) throws RemoteException;
    void requestSwitchCallMediaType(String callid , String callType) throws RemoteException;
    void responseSwitchCallMediaType(String callid , String action) throws RemoteException;
    void changeDestRect(String peerNumber, Rect rect) throws RemoteException;
    String getRemoteUser() throws RemoteException;
    int startRtpDump(String sdCardPath, int type, String callId, int mediaDumpType) throws RemoteException;
    int stopRtpDump(String callId, int videoType, int speexType) throws RemoteException;
    int stopAudioRecord(String callId) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IVoIPService {

        /**
         * asInterface finds the object by this exact string, so it must match what attachInterface
         * registered. Changing one without the other makes asInterface return null.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IVoIPService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns the object itself. Without this step asInterface would yield null.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVoIPService asInterface(IBinder obj) {
            // A null binder gives null instead of a NullPointerException from queryLocalInterface.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an interface only when one was attached in this process
            // under the same descriptor, and null otherwise. A binder from another process
            // therefore also yields null here.
            return (IVoIPService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so passing asBinder() through asInterface returns this
            // same object.
            return this;
        }
    }
}
