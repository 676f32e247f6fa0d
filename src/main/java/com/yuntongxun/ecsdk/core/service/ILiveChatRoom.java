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

    String queryLiveChatRoomInfo(String appKey) throws RemoteException;
    String updateSelfInfo(String appKey, String memberId, String jsonNodes) throws RemoteException;
    String updateMemberState(String appKey, String jsonNodes, ECLiveControlOption backMundSoundState, ECLiveNotifyWrapper background) throws RemoteException;
    String updateMemberRole(String appKey, String jsonNodes, int role, ECLiveNotifyWrapper background) throws RemoteException;
    String updateRoomInfo(String appKey, String room, String extroom, String extUser, int maxRoomMember, ECLiveNotifyWrapper info) throws RemoteException;
    String kickMember(String appKey, String jsonNodes, ECLiveNotifyWrapper ecLiveNotifyWrapper) throws RemoteException;
    String queryChatRoomMembers(String appKey, String memberId, int pageNo, int pageSize) throws RemoteException;
    String exitLiveChatRoom(String appKey, ECLiveNotifyWrapper info) throws RemoteException;
    String enterLiveChatRoom(String appKey, ECLiveChatRoomMemberInfoBuilder builder, ECLiveNotifyWrapper ecLiveNotifyWrapper) throws RemoteException;
    String sendMessage(int msgType, String chatroomNumber, String to, String text, boolean bullet, String msgId) throws RemoteException;
    void setImpl(ILiveChatRoomCallBack callBack) throws RemoteException;
    void unImpl(ILiveChatRoomCallBack callBack) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements ILiveChatRoom {

        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.ILiveChatRoom";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILiveChatRoom asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            return (ILiveChatRoom) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
