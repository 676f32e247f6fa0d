/*
 * Declares the live chat room operations a caller asks of the SDK service: room queries and
 * updates, member state, role and kick changes, entering, leaving and sending messages. Every
 * request returns a String. setImpl and unImpl take an ILiveChatRoomCallBack, whose methods are
 * named after these same operations. The nested Stub binds an in-process implementation to a
 * descriptor string so that asInterface can recover it from an IBinder.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveControlOption;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;

/**
 * Live chat room requests to the SDK service.
 */
public interface ILiveChatRoom extends IInterface {

    String queryLiveChatRoomInfo(String roomId) throws RemoteException;
    String updateSelfInfo(String roomId, String nickName, String pExt) throws RemoteException;
    /**
     * The member-state, role, room-info, kick, exit and enter calls all take an
     * ECLiveNotifyWrapper. updateSelfInfo, the two queries and sendMessage do not.
     */
    String updateMemberState(String roomId, String userId, ECLiveControlOption option, ECLiveNotifyWrapper wrapper) throws RemoteException;
    String updateMemberRole(String roomId, String userId, int role, ECLiveNotifyWrapper wrapper) throws RemoteException;
    String updateRoomInfo(String roomId, String roomName, String desc, String roomExt, int mutemode, ECLiveNotifyWrapper wrapper) throws RemoteException;
    String kickMember(String roomId, String userId, ECLiveNotifyWrapper wrapper) throws RemoteException;
    /**
     * Takes both a userId and a pageSize along with a type int, so the member list is fetched in
     * pages of that size.
     */
    String queryChatRoomMembers(String roomId, String userId, int type, int pageSize) throws RemoteException;
    String exitLiveChatRoom(String roomId, ECLiveNotifyWrapper wrapper) throws RemoteException;
    String enterLiveChatRoom(String roomId, ECLiveChatRoomMemberInfoBuilder builder, ECLiveNotifyWrapper wrapper) throws RemoteException;
    /**
     * The only request with no roomId. The target goes in to, and the caller supplies msgId
     * itself.
     */
    String sendMessage(int msgType, String content, String to, String userData, boolean bullet, String msgId) throws RemoteException;
    /**
     * Paired with unImpl, which takes the same callback type.
     */
    void setImpl(ILiveChatRoomCallBack callBack) throws RemoteException;
    void unImpl(ILiveChatRoomCallBack callBack) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements ILiveChatRoom {

        /**
         * Shared by attachInterface and queryLocalInterface; if the two strings differ, lookups
         * fail.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ILiveChatRoom";

        public Stub() {
            // After this call, queryLocalInterface(DESCRIPTOR) on the Stub returns the Stub
            // itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and also for any binder with no local interface attached
         * under DESCRIPTOR.
         */
        public static ILiveChatRoom asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ILiveChatRoom) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // Binder and interface are the same object.
            return this;
        }
    }
}
