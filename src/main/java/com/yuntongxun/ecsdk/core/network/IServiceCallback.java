/*
 * Declares the events the service pushes to the client over binder: connection and disconnection,
 * log text, replies to earlier requests, and incoming online, offline and notice messages. Each
 * reply names its request by a serialNum next to an error code; a receiver can look up the waiting
 * listener with CallBackMgr.getServiceCallback. A few methods answer the service: booleans for
 * message handoffs and an int from onGetOfflineMessage. The nested Stub is the in-process binder
 * the client extends.
 */
package com.yuntongxun.ecsdk.core.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;
import com.yuntongxun.ecsdk.ECUserState;
import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.core.NoticeEntry;

import java.util.List;

/**
 * Events from the SDK service to the client: connection, logout, account results and received messages.
 */
public interface IServiceCallback extends IInterface {

    void onConnect() throws RemoteException;
    void onDisconnect(int code, String msg) throws RemoteException;
    void onLogInfo(String msg) throws RemoteException;
    void onJAVALogInfo(String msg) throws RemoteException;
    void onSetDis(int serialNum, int error) throws RemoteException;
    void onLogout() throws RemoteException;
    void onLogoutResult(int serialNum, int statusCode, String message) throws RemoteException;
    void onGetUserState(int serialNum, int error, ECUserState[] state) throws RemoteException;
    void onSoftVersion(String msg) throws RemoteException;
    void onSyncPersonInfo(int serialNum, int error, int version, PersonInfo personInfo) throws RemoteException;
    void onSyncPresenceType(int serialNum, int error) throws RemoteException;
    void onSyncSetOnlineStateType(int serialNum, int error) throws RemoteException;
    void onSyncMultiDeviceState(int serialNum, int error, List<ECMultiDeviceState> deviceList) throws RemoteException;
    /**
     * Unlike most events, these message handoffs return a boolean to the service, so an
     * implementation must answer for each message rather than only observe it.
     */
    boolean OnReceivedMessage(ECMessage msg) throws RemoteException;
    void onReceiveMessageNotify(NoticeEntry notify) throws RemoteException;
    void OnReceiveGroupNoticeMessage(NoticeEntry entry) throws RemoteException;
    void onOfflineMessageCount(int count) throws RemoteException;
    /**
     * The only event that returns an int to the service.
     */
    int onGetOfflineMessage() throws RemoteException;
    boolean onReceiveOfflineMessage(List<ECMessage> msgs) throws RemoteException;
    void onReceiveOfflineMessageCompletion() throws RemoteException;
    /**
     * ECNotifyController.onConnectorVersion calls this with the sign-in result's personVersion,
     * but only when a callback is registered and the connector is not null.
     */
    void onServicePersonVersion(int version) throws RemoteException;
    boolean onReceiveDeskMessage(ECMessage msg) throws RemoteException;
    void initThirdPlugin(boolean bqmm, boolean redpacket) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IServiceCallback {

        /**
         * The constructor and asInterface must share this string; a binder registered under any
         * other name makes asInterface return null.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.network.IServiceCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process yields null here rather than a wrapper.
            return (IServiceCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
