/*
 * Declares the results the SDK service reports back to a chat client: completion of send, download
 * and delete, byte progress, file sync, recording time-out, amplitude and completion, voice
 * change, contact pinning, read receipts, red-packet token and push display result. Each method
 * takes an int msgId, serialNumber or id as its first argument. The Stub attaches itself under its
 * descriptor, so asInterface returns an object only to a caller in the same process.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Chat results from the SDK service.
 */
public interface IChatServiceCallback extends IInterface {

    void onSendMessageComplete(int msgId, int reason, String voiceUrl, String desc) throws RemoteException;
    void onDownloadMessageComplete(int msgId,int code) throws RemoteException;
    void onDeleteMessage(int msgId, int code) throws RemoteException;
    /**
     * Progress comes as raw byte counts, so the share done is progressByte over totalByte: 512 of
     * 2048 is one quarter.
     */
    void notifyByteProgress(int msgId, int totalByte, int progressByte) throws RemoteException;
    /**
     * The up flag tells an upload from a download. The url and json arguments carry the sync
     * result's text alongside the numeric status.
     */
    void notifyFileSyncResult(int serialNumber, boolean up, int total, int status, String url, String json) throws RemoteException;
    void onRecordingTimeOut(int msgId, long dur) throws RemoteException;
    void onRecordingAmplitude(int msgId, double amplitude) throws RemoteException;
    void onRecordingComplete(int msgId) throws RemoteException;
    void onChangeVoice(int msgId, int code) throws RemoteException;
    void onSetContactResult(int id, int code) throws RemoteException;
    void onGetContactResult(int id, int code, String contacts) throws RemoteException;
    void onQueryMessageReceipt(int id, int code, String data) throws RemoteException;
    void onGetRedPacketToken(int id, String token) throws RemoteException;
    void onPushDisplayDetailResult(int id, int code) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IChatServiceCallback {

        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IChatServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IChatServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns null both for a null binder and for any binder not attached under this
            // descriptor.
            return (IChatServiceCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
