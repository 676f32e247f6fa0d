/*
 * Exposes the live chat room requests over a binder interface and relays the native core's replies
 * back to every registered client callback. Request methods forward to a NativeLiveChatRoomImpl
 * that must first be supplied through setCoreImpl; until then each returns
 * LiveUtils.buildNullRet(). Replies travel the other way through one static callback stub, handed
 * out by getLiveCallBack, which fans each event out to the callback list of the most recently
 * constructed instance. Clients join and leave that list with setImpl and unImpl.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECLiveChatRoomMemberInfoBuilder;
import com.yuntongxun.ecsdk.ECLiveControlOption;
import com.yuntongxun.ecsdk.ECLiveNotifyWrapper;
import com.yuntongxun.ecsdk.core.ISubCallBack;
import com.yuntongxun.ecsdk.core.LiveUtils;
import com.yuntongxun.ecsdk.core.NativeLiveChatRoomImpl;
import com.yuntongxun.ecsdk.core.debug.ECLogger;

public class LiveServiceRPC extends ILiveChatRoom.Stub implements ISubCallBack {
    private static final String TAG = ECLogger.getLogger(LiveServiceRPC.class);

    /**
     * Written by the constructor and read by the static callback stub, so the last LiveServiceRPC
     * constructed is the one whose clients receive broadcasts; while none exists every event is
     * dropped.
     */
    private static LiveServiceRPC INSTANCE = null;

    /**
     * Holds the client callbacks added through setImpl; RemoteCallbackList keys them by their
     * binder, so registering the same client twice still leaves one entry.
     */
    private final RemoteCallbackList<ILiveChatRoomCallBack> mCallbackList = new RemoteCallbackList<ILiveChatRoomCallBack>();

    /**
     * Native core that serves every request method; it stays null until setCoreImpl receives a
     * non-null value.
     */
    private NativeLiveChatRoomImpl coreImpl;

    /**
     * Static and shared by all instances, so it exists before any LiveServiceRPC is built. Each
     * method wraps its arguments in a ServiceCallbackWrapper and hands it to broadcastCallback,
     * which replays the same call on every registered client.
     */
    private static final ILiveChatRoomCallBack callBack = new ILiveChatRoomCallBack.Stub() {
        @Override
        public void sendChatRoomMessage(final int tcpMsgIdOut, final int reason) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.sendChatRoomMessage(tcpMsgIdOut, reason);
                }
            });
        }

        @Override
        public void enterChatroom(final int tcpMsgIdOut, final int reason, final String roomId) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.enterChatroom(tcpMsgIdOut, reason, roomId);
                }
            });
        }

        @Override
        public void exitChatroom(final int tcpMsgIdOut, final int reason) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.exitChatroom(tcpMsgIdOut, reason);
                }
            });
        }

        @Override
        public void fetchChatroomInfo(final int tcpMsgIdOut, final int reason, final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.fetchChatroomInfo(tcpMsgIdOut, reason, jsonString);
                }
            });
        }

        @Override
        public void fetchChatroomMembers(final int tcpMsgIdOut, final int reason, final String members) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.fetchChatroomMembers(tcpMsgIdOut, reason, members);
                }
            });
        }

        @Override
        public void kickMember(final int tcpMsgIdOut, final int reason) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.kickMember(tcpMsgIdOut, reason);
                }
            });
        }

        @Override
        public void updateChatroomInfo(final int tcpMsgIdOut, final int reason) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.updateChatroomInfo(tcpMsgIdOut, reason);
                }
            });
        }

        @Override
        public void updateChatRoomMemberRole(final int tcpMsgIdOut, final int reason) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.updateChatRoomMemberRole(tcpMsgIdOut, reason);
                }
            });
        }

        @Override
        public void updateMemberOption(final int tcpMsgIdOut, final int reason) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.updateMemberOption(tcpMsgIdOut, reason);
                }
            });
        }

        @Override
        public void updateMyChatroomMemberInfo(final int tcpMsgIdOut, final int reason) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.updateMyChatroomMemberInfo(tcpMsgIdOut, reason);
                }
            });
        }

        // Unlike the other events this one carries no request id or reason, only the JSON payload.
        @Override
        public void Chatroom_ReceiveNoVersionMessage(final String jsonString) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(ILiveChatRoomCallBack cb) throws RemoteException {
                    cb.Chatroom_ReceiveNoVersionMessage(jsonString);
                }
            });
        }

        // Synchronized on the single shared stub so two events never overlap, since
        // RemoteCallbackList refuses a beginBroadcast while another broadcast is still open.
        // Example: with three clients where the second has died, its RemoteException is swallowed
        // and the first and third still receive the event.
        private synchronized void broadcastCallback(ServiceCallbackWrapper wrapper) {
            RemoteCallbackList<ILiveChatRoomCallBack> callbacks = (LiveServiceRPC.INSTANCE == null) ? null : LiveServiceRPC.INSTANCE.mCallbackList;
            if (callbacks != null) {
                // N is a snapshot of the registered clients, so a client registered while the loop
                // runs is first reached by the next broadcast.
                int N = callbacks.beginBroadcast();
                int i;
                ILiveChatRoomCallBack cb;
                try {
                    for (i = 0; i < N; i++) {
                        cb = (ILiveChatRoomCallBack) callbacks.getBroadcastItem(i);
                        try {
                            wrapper.call(cb);
                        } catch (RemoteException e) {
                            // dead callbacks are dropped by RemoteCallbackList itself
                        } catch (RuntimeException e) {
                            // A RuntimeException from one client is logged and the loop moves on
                            // to the next client instead of aborting the broadcast.
                            ECLogger.d(TAG, "Caught RuntimeException in broadcast", e);
                        }
                    }
                } finally {
                    // Must run even if the loop throws, or the list stays in broadcast state and
                    // every later beginBroadcast fails.
                    callbacks.finishBroadcast();
                }
            }
        }
    };

    /**
     * Each construction replaces the static INSTANCE, redirecting all later broadcasts to this
     * object's clients.
     */
    public LiveServiceRPC() {
        INSTANCE = this;
    }

    @Override
    public String queryLiveChatRoomInfo(String roomId) throws RemoteException {
        // When the core is missing the caller gets LiveUtils.buildNullRet() instead of an
        // exception crossing the binder. The same guard opens every request method below.
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
        return this.coreImpl.queryLiveChatRoomInfo(roomId);
    }

    @Override
    public String updateSelfInfo(String roomId, String nickName, String pExt) throws RemoteException {
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
        return this.coreImpl.updateSelfInfo(roomId, nickName, pExt);
    }

    /**
     * Returns the shared static stub rather than one per instance, so every caller gets the same
     * object.
     */
    public ILiveChatRoomCallBack getLiveCallBack() {
        return callBack;
    }

    @Override
    public String updateMemberState(String roomId, String userId, ECLiveControlOption option, ECLiveNotifyWrapper wrapper) throws RemoteException {
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
        return this.coreImpl.updateMemberState(roomId, userId, option, wrapper);
    }

    @Override
    public String updateMemberRole(String roomId, String userId, int role, ECLiveNotifyWrapper wrapper) throws RemoteException {
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
        return this.coreImpl.updateMemberRole(roomId, userId, role, wrapper);
    }

    @Override
    public String updateRoomInfo(String roomId, String roomName, String desc, String roomExt, int mutemode, ECLiveNotifyWrapper wrapper) throws RemoteException {
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
        return this.coreImpl.updateRoomInfo(roomId, roomName, desc, roomExt, mutemode, wrapper);
    }

    @Override
    public String kickMember(String roomId, String userId, ECLiveNotifyWrapper wrapper) throws RemoteException {
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
        return this.coreImpl.kickMember(roomId, userId, wrapper);
    }

    @Override
    public String queryChatRoomMembers(String roomId, String userId, int type, int pageSize) throws RemoteException {
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
        return this.coreImpl.queryChatRoomMembers(roomId, userId, type, pageSize);
    }

    @Override
    public String exitLiveChatRoom(String roomId, ECLiveNotifyWrapper wrapper) throws RemoteException {
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
        return this.coreImpl.exitLiveChatRoom(roomId, wrapper);
    }

    @Override
    public String enterLiveChatRoom(String roomId, ECLiveChatRoomMemberInfoBuilder builder, ECLiveNotifyWrapper wrapper) throws RemoteException {
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
        return this.coreImpl.enterLiveChatRoom(roomId, builder, wrapper);
    }
    @Override
    public String sendMessage(int msgType, String content, String to, String userData, boolean bullet, String msgId) throws RemoteException {
        if (isMissing(this.coreImpl)) {
            return LiveUtils.buildNullRet();
        }
      return   this.coreImpl.sendMessage(msgType,content,to,userData,bullet,msgId);
    }

    /**
     * Logs on each rejected call, so every request made before setCoreImpl leaves its own log
     * line.
     */
    private boolean isMissing(NativeLiveChatRoomImpl impl) {
        if (impl == null) {
            LiveUtils.e(TAG, "operation check begin found impl is null");
            return true;
        }
        return false;
    }

    /**
     * Adds the client to mCallbackList so it receives broadcasts; coreImpl is left unchanged.
     */
    @Override
    public void setImpl(ILiveChatRoomCallBack callBack) throws RemoteException {
        this.mCallbackList.register(callBack);
    }

    /**
     * Removes the client so later broadcasts skip it; removing a client that is not in the list
     * leaves the list as it was.
     */
    @Override
    public void unImpl(ILiveChatRoomCallBack callBack) throws RemoteException {
        this.mCallbackList.unregister(callBack);
    }

    @Override
    public void call(int reason, int op, int err) {
    }

    /**
     * A null argument is logged and ignored, so a core already set stays in place and cannot be
     * cleared through this method.
     */
    public void setCoreImpl(NativeLiveChatRoomImpl impl) {
        if (impl == null) {
            ECLogger.e(TAG, "setCoreImpl found none");
            return;
        }
        ECLogger.d(TAG, "setCoreImpl for liveRpc Object");
        coreImpl = impl;
    }

    /**
     * Lets broadcastCallback run the same loop for every event type, with each event supplying
     * only its single client call.
     */
    private interface ServiceCallbackWrapper {
        void call(ILiveChatRoomCallBack iLiveChatRoomCallBack) throws RemoteException;
    }
}
