/*
 * Declares the results the SDK service reports for live chat room requests. Each completion method
 * carries tcpMsgIdOut and reason, plus a room id or text where the result has data.
 * Chatroom_ReceiveNoVersionMessage passes JSON text without those two integers. The nested Stub
 * lets an in-process implementation be found again from an IBinder by its descriptor.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Live chat room results from the SDK service.
 */
public interface ILiveChatRoomCallBack extends IInterface {

    void sendChatRoomMessage(int tcpMsgIdOut, int reason) throws RemoteException;
    /**
     * Entering is the only completion that also returns a roomId.
     */
    void enterChatroom(int tcpMsgIdOut, int reason, String roomId) throws RemoteException;
    void exitChatroom(int tcpMsgIdOut, int reason) throws RemoteException;
    /**
     * Room info and the member list come back as String text rather than typed objects.
     */
    void fetchChatroomInfo(int tcpMsgIdOut, int reason, String jsonString) throws RemoteException;
    void fetchChatroomMembers(int tcpMsgIdOut, int reason, String members) throws RemoteException;
    void kickMember(int tcpMsgIdOut, int reason) throws RemoteException;
    void updateChatroomInfo(int tcpMsgIdOut, int reason) throws RemoteException;
    void updateChatRoomMemberRole(int tcpMsgIdOut, int reason) throws RemoteException;
    void updateMemberOption(int tcpMsgIdOut, int reason) throws RemoteException;
    void updateMyChatroomMemberInfo(int tcpMsgIdOut, int reason) throws RemoteException;
    /**
     * Unlike the other methods, this one gets neither tcpMsgIdOut nor reason, only the JSON text.
     */
    void Chatroom_ReceiveNoVersionMessage(String jsonString) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements ILiveChatRoomCallBack {

        /**
         * Both the constructor and asInterface use this key, so it must stay identical in both.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ILiveChatRoomCallBack";

        public Stub() {
            // Makes this Stub discoverable through queryLocalInterface under DESCRIPTOR.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder, or one with no local interface under DESCRIPTOR, yields null.
         */
        public static ILiveChatRoomCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ILiveChatRoomCallBack) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // Returns itself, because the Stub is the Binder.
            return this;
        }
    }
}
