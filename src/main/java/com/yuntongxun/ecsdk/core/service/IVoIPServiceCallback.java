/*
 * Declares the events the SDK service pushes to a client. They cover call state changes, DTMF
 * digits, pause and resume results, P2P recording answers, media-type switch requests and
 * responses, raw audio and video data, and render instructions (surface init, bitmap draw,
 * coordinates, render deletion). One member, isUseOpenGL2, returns a boolean that the service
 * reads back. A client implements Stub and registers it with IVoIPService.setCallback; asInterface
 * resolves it by descriptor only within the same process.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import android.graphics.Bitmap;
import android.graphics.Rect;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.core.InnerCallBytes;
import com.yuntongxun.ecsdk.core.setup.CallEvents;

/**
 * Call events from the SDK service.
 */
public interface IVoIPServiceCallback extends IInterface {

    void onDtmfReceived(String callid, char dtmf) throws RemoteException;
    void onCallEvents(CallEvents voipCall) throws RemoteException;
    void onFloorStatusNotify(String callid, int reason) throws RemoteException;
    void onFloorEventNotify(String callid, int callType, int eventType) throws RemoteException;
    void onInviteResult(int state, int seri) throws RemoteException;
    void onCmdSend(int state, int seri) throws RemoteException;
    void onProvideAudioData(InnerCallBytes bytes) throws RemoteException;
    void onVideoRatioChanged(VideoRatio sRatio) throws RemoteException;
    void onPauseCall(String callId, int type, int state) throws RemoteException;
    void onResumeCall(String callId, int type, int state) throws RemoteException;
    /**
     * These five recording callbacks share one shape: a message id, the call id, a reason code and
     * a JSON body. There is one callback for each recording request declared in IVoIPService.
     */
    void onStartRecordP2P(int tcpMsgIdOut,String callid,int reason,String jsonContent) throws RemoteException;
    void onStopRecordP2P(int tcpMsgIdOut,String callid,int reason,String jsonContent) throws RemoteException;
    void onRecordP2pSwitchMember(int tcpMsgIdOut,String callid,int reason,String jsonContent) throws RemoteException;
    void onRecordP2pGetFileList(int tcpMsgIdOut,String callid,int reason,String jsonContent) throws RemoteException;
    void onRecordP2pDelete(int tcpMsgIdOut,String callid,int reason,String jsonContent) throws RemoteException;
    void onMediaChanged(VoipMediaChangedInfo info) throws RemoteException;
    void onThirdIncomingCallReceived(String callId, int type, String caller) throws RemoteException;
    void onSwitchCallMediaTypeRequest(String callid, String callType) throws RemoteException;
    void onAudioDataCb(String message, byte[] data) throws RemoteException;
    void onVideoDataCb(String message, byte[] data) throws RemoteException;
    void onSwitchCallMediaTypeResponse(String callid, String callType) throws RemoteException;
    void onMakeCallback(int serialNum, int statusCode) throws RemoteException;
    void onInitSurfaceView(String account) throws RemoteException;
    void onDrawBitmap(String account, Bitmap bitmap, Rect inRect) throws RemoteException;
    void SetCoordinates(String account, float left, float top, float right, float bottom) throws RemoteException;
    void deleteRender(String account) throws RemoteException;
    void onThirdReceMessage(String message, int val) throws RemoteException;
    void deleteAllCaptureRender() throws RemoteException;
    void onCallProcessData(boolean isVideo, InnerCallBytes bytes) throws RemoteException;
    void onReDraw(String user, int width,int height, byte[] frameData,int length, boolean softCapture) throws RemoteException;
    /**
     * Unlike the other members, this is a query. The client's answer is returned to the caller in
     * the service.
     */
    boolean isUseOpenGL2(String param) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IVoIPServiceCallback {

        /**
         * Must equal the string used by attachInterface and queryLocalInterface, or asInterface
         * returns null.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IVoIPServiceCallback";

        public Stub() {
            // Makes queryLocalInterface on this binder return the callback object itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVoIPServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Yields null when nothing was attached under this descriptor in the current process.
            return (IVoIPServiceCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The callback object is its own binder.
            return this;
        }
    }
}
