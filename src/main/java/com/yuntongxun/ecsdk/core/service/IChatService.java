/*
 * Declares the chat calls a client makes into the SDK service: sending, deleting and downloading
 * messages, voice recording and voice changing, read status, contacts pinned to the top, device
 * reports, red-packet tokens and push display options, plus callback registration. The callback
 * type passed to setCallback and unregisterCallback is IChatServiceCallback. The nested Stub
 * attaches itself under its descriptor, so asInterface can hand back the same-process object
 * without marshalling.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;

/**
 * Chat requests to the SDK service.
 */
public interface IChatService extends IInterface {

    String sendMessage(ECMessage msg) throws RemoteException;
    String delMessage(String sessionId) throws RemoteException;
    String operateMessage(String msgId, int operatorId) throws RemoteException;
    /**
     * Reports the device's SDK, OS and app versions, its identifiers and its screen size in pixels
     * in a single call; nothing is returned.
     */
    void reportDeviceInfo(String otherSdkVer, String dtuId, String devType, String osVer, String appVer, String otherInfo, int displayW, int displayH) throws RemoteException;
    String changeVoice(Parameters params) throws RemoteException;
    String startVoiceRecording(String mediaPath) throws RemoteException;
    boolean isRecording() throws RemoteException;
    void stopVoiceRecording() throws RemoteException;
    void setCallback(IChatServiceCallback callback) throws RemoteException;
    void unregisterCallback(IChatServiceCallback callback) throws RemoteException;
    String queryMessageReadStatus(String userName, String msgId) throws RemoteException;
    String readedMessage(String userName, String msgId, int status) throws RemoteException;
    String setContactToTop(String id, boolean tops) throws RemoteException;
    String getContactisTops() throws RemoteException;
    /**
     * Cancels by the int serial number, unlike the String-returning requests above.
     */
    void cancelSendMessage(int serialNumber) throws RemoteException;
    String getRedpacketToken() throws RemoteException;
    String setPushDisplayDetail(int type) throws RemoteException;
    String downloadMediaMessage(boolean isChat, ECMessage message) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IChatService {

        /**
         * Must equal the string that asInterface looks up; a mismatch makes asInterface return
         * null even in the same process.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IChatService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IChatService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor only for a local
            // binder with this descriptor. For any other binder it returns null, so no proxy is
            // ever built here.
            return (IChatService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
