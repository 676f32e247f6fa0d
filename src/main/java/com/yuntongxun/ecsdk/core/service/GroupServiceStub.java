/*
 * Exposes group operations over Binder and passes their asynchronous results on to every
 * registered client callback. Each request method forwards to the NativeGroupServiceImpl given to
 * setNativeGroupServiceImpl and returns that impl's string result. Results come back on the static
 * sCallbackProxy. Each of its methods wraps the call in a ServiceCallbackWrapper and hands it to
 * broadcastCallback, which replays it on each callback in the list of the most recently
 * constructed instance. The anonymity request also registers this stub as a controller-command
 * listener on the chat service and matches the reply by serial number. destroy ends the callback
 * list and the native side.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.NativeGroupServiceImpl;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.network.YuntxPushCore;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;

import java.util.HashMap;
import java.util.List;

/**
 * Implements OnControllerCommandListener only to receive the reply to setGroupIsAnonymity, which
 * is handled in onHandleControllerCommand.
 */
public class GroupServiceStub extends IGroupService.Stub implements ChatServiceStub.OnControllerCommandListener{


    /**
     * Static handle to the latest constructed stub, read by the static broadcastCallback, because
     * sCallbackProxy is static and has no instance of its own. It is null before construction and
     * again after destroy, and while it is null every broadcast is dropped.
     */
    protected static GroupServiceStub INSTANCE = null;

    public GroupServiceStub() {
        INSTANCE = this;
    }


    /**
     * Native implementation that every request method forwards to. It must be set through
     * setNativeGroupServiceImpl before any request arrives, because the request methods
     * dereference it directly and throw NullPointerException while it is null.
     */
    protected NativeGroupServiceImpl mServiceImpl;

    /**
     * 回调列表
     */
    private final RemoteCallbackList<IGroupServiceCallback> mCallbackList
            = new RemoteCallbackList<IGroupServiceCallback>();

    /**
     * 调用远程回调
     * @param callback 回调动作
     */
    private synchronized static void broadcastCallback(final ServiceCallbackWrapper callback) {

        // Without a live stub there is no callback list to broadcast to, so the result is
        // discarded.
        if(INSTANCE == null) {
            return;
        }

        final RemoteCallbackList<IGroupServiceCallback> callbacks = INSTANCE.mCallbackList;
        if (callbacks == null) {
            return;
        }

        // beginBroadcast snapshots the registered callbacks and returns their count.
        // RemoteCallbackList allows only one broadcast at a time, and the synchronized static
        // modifier serialises all callers. finishBroadcast in the finally block must always
        // follow, or the next beginBroadcast throws IllegalStateException.
        final int begin = callbacks.beginBroadcast();
        try {
            for(int i = 0; i < begin; i++) {
                try {
                    // One failing client does not stop the loop: a RemoteException, such as one
                    // from a dead process, is ignored, a RuntimeException is logged, and then the
                    // next callback is tried.
                    callback.call(callbacks.getBroadcastItem(i));
                } catch (RemoteException e1) {
                    // a failed remote callback is skipped
                } catch (RuntimeException e) {
                    ECLogger.e(TAG, "Caught RuntimeException in broadcast", e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }

    }
    
    /**
     * Tag stored in retSerialMap to mark a serial number as belonging to a setGroupIsAnonymity
     * request.
     */
    public final static String POST_ANONYMITY = "Anonymity";

    /**
     * Maps the serial numbers of pending anonymity requests to their tag. Entries are added by
     * setGroupIsAnonymity and removed by onHandleControllerCommand when a command with the same
     * serial arrives.
     */
    private final HashMap<Integer, String> retSerialMap = new HashMap<Integer, String>();


    /**
     * Called by the chat service with a controller command's serial number and error code. It
     * returns false if the serial was not recorded here; otherwise it removes the entry and
     * returns true. For an anonymity entry it also broadcasts onSetGroupAnonymity with the serial
     * as the reason argument, so serial 12 with errCode 0 reaches clients as
     * onSetGroupAnonymity(12, 0).
     */
    @Override
    public boolean onHandleControllerCommand(int serialNum, int errCode) {
        ChatServiceStub chatService = YuntxPushCore.getChatService();

        if(chatService != null) {
            // The listener is cleared on every call, even for an unknown serial, so each
            // registration made by setGroupIsAnonymity receives at most one command.
            chatService.setOnControllerCommandListener(null);
        }

        if(!retSerialMap.containsKey(serialNum)) {
            return false;
        }
        String postType = retSerialMap.remove(serialNum);
        // A recorded serial with an empty tag counts as handled but notifies no one.
        if(ECSDKUtils.isNullOrNil(postType)) {
            return true;
        }
        if(POST_ANONYMITY.equals(postType)) {
            try {
                // Calling through sCallbackProxy reuses broadcastCallback, so every registered
                // client hears the result.
                sCallbackProxy.onSetGroupAnonymity(serialNum, errCode);
            } catch(RemoteException e) {
                ECLogger.printErrStackTrace(TAG, e, "get RemoteException on onSetGroupAnonymity");
            }
        }

        return true;
    }


    /**
     * Defers one callback invocation so that broadcastCallback can run the same call against each
     * registered client.
     */
    private interface ServiceCallbackWrapper {
        void call(IGroupServiceCallback callback) throws RemoteException;
    }
    
    
    /**
     * kill unregisters every client, and later register calls on this list return false. release
     * frees the native side, and clearing INSTANCE turns later broadcasts from sCallbackProxy into
     * no-ops.
     */
    public void destroy() {
    	
    	if(mCallbackList != null) {
    		mCallbackList.kill();
    	}

    	if(mServiceImpl != null) {
    		mServiceImpl.release();
    	}
    	
    	INSTANCE = null;
    	
    }

    /**
     * 回调代理类
     */
    private static final IGroupServiceCallback.Stub sCallbackProxy = new IGroupServiceCallback.Stub() {

        // Every method of the proxy follows the same pattern: capture the arguments in final
        // locals, then broadcast a wrapper that replays the call on each client. Because the proxy
        // is static, all stub instances share it and it outlives destroy.
        @Override
        public void onCreateGroupComplete(final int reason, final int errcode, final String groupId)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onCreateGroupComplete(reason, errcode, groupId);
                }
            });
        }

        @Override
        public void onModifyGroupComplete(final int reason, final int errcode)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onModifyGroupComplete(reason, errcode);
                }
            });
        }

        @Override
        public void onDeleteGroupComplete(final int reason, final int errcode)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onDeleteGroupComplete(reason, errcode);
                }
            });
        }

        @Override
        public void onQueryOwnGroupsComplete(final int reason,
                final int errcode, final List<ECGroup> groups) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onQueryOwnGroupsComplete(reason, errcode, groups);
                }
            });
        }

        @Override
        public void onGetAllPublicGroupsComplete(final int reason, final int errcode, final List<ECGroup> groups) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onGetAllPublicGroupsComplete(reason, errcode, groups);
                }
            });
        }

        @Override
        public void onSearchPublicGroupsComplete(final int reason, final int errcode, final List<ECGroup> groups) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onSearchPublicGroupsComplete(reason, errcode, groups);
                }
            });
        }

        @Override
        public void onGetGroupDetailComplete(final int reason, final int errcode, final ECGroup group) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onGetGroupDetailComplete(reason, errcode, group);
                }
            });
        }

        @Override
        public void onJoinGroupComplete(final int reason, final int errcode)
                throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onJoinGroupComplete(reason, errcode);
                }
            });
        }

        @Override
        public void onInviteJoinGroupComplete(final int reason, final int errcode) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onInviteJoinGroupComplete(reason, errcode);
                }
            });
        }

        @Override
        public void onDeleteGroupMembersComplete(final int reason, final int errcode) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onDeleteGroupMembersComplete(reason, errcode);
                }
            });
        }

        @Override
        public void onQuitGroupComplete(final int reason, final int errcode) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onQuitGroupComplete(reason, errcode);
                }
            });
        }


        @Override
        public void onModifyMemberCardComplete(final int reason, final int errcode) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onModifyMemberCardComplete(reason, errcode);
                }
            });

        }

        @Override
        public void onQueryMemberCardComplete(final int reason, final int errcode, final ECGroupMember info) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onQueryMemberCardComplete(reason, errcode, info);
                }
            });
        }

        @Override
        public void onQueryGroupMembersComplete(final int reason, final int errcode, final List<ECGroupMember> members) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onQueryGroupMembersComplete(reason, errcode, members);
                }
            });
        }

        @Override
        public void onForbidMemberSpeakStatusComplete(final int reason, final int errcode)       throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onForbidMemberSpeakStatusComplete(reason, errcode);
                }
            });
        }

        @Override
        public void onForbidMembersSpeakStatusComplete(final int reason, final int errcode)    throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onForbidMembersSpeakStatusComplete(reason, errcode);
                }
            });
        }

        @Override
        public void onAckJoinGroupRequestComplete(final int reason,   final int errcode)    throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onAckJoinGroupRequestComplete(reason, errcode);
                }
            });
        }

        @Override
        public void onAckInviteJoinGroupRequestComplete(final int reason,  final int errcode)    throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onAckInviteJoinGroupRequestComplete(reason, errcode);
                }
            });
        }

        @Override
        public void onSetGroupMessageOptionComplete(final int reason,  final int errcode)    throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onSetGroupMessageOptionComplete(reason, errcode);
                }
            });
        }
        
        @Override
        public void onSetGroupMemberRole(final int reason, final int errcode) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onSetGroupMemberRole(reason, errcode);
                }
            });
        }

        // Also reached from onHandleControllerCommand, where reason carries the request's serial
        // number.
        @Override
        public void onSetGroupAnonymity(final int reason, final int errcode) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onSetGroupAnonymity(reason, errcode);
                }
            });
        }

        @Override
        public void onSetGroupMembersRole(final int reason, final int errcode) throws RemoteException {
            broadcastCallback(new ServiceCallbackWrapper() {
                @Override
                public void call(IGroupServiceCallback callback) throws RemoteException {
                    callback.onSetGroupMembersRole(reason, errcode);
                }
            });
        }
    };
    
    
    /**
     * 设置底层群组服务实现
     */
    public void setNativeGroupServiceImpl(NativeGroupServiceImpl impl) {
    	// Installs the shared sCallbackProxy on the new impl so that the impl's callbacks reach
    	// broadcastCallback. Passing null skips installation, and any later request method then
    	// throws NullPointerException.
    	this.mServiceImpl = impl;
    	
    	if(this.mServiceImpl != null) {
    		this.mServiceImpl.setGroupServiceCallback(sCallbackProxy);
    	} 
    	
    }

    @Override
    public String createGroup(ECGroup group) throws RemoteException {
        // Each request method returns the impl's string result directly. Client notifications come
        // only from the callbacks the impl invokes on sCallbackProxy.
        return mServiceImpl.createGroup(group);
    }

    @Override
    public String modifyGroup(ECGroup group) throws RemoteException {
        return mServiceImpl.modifyGroup(group);
    }

    @Override
    public String deleteGroup(String groupId) throws RemoteException {
        return mServiceImpl.deleteGroup(groupId);
    }

    @Override
    public String searchPublicGroups(ECGroupMatch groupMatch) throws RemoteException {
        return mServiceImpl.searchPublicGroups(groupMatch);
    }

    @Override
    public String getGroupDetail(String groupId) throws RemoteException {
        return mServiceImpl.getGroupDetail(groupId);
    }

    @Override
    public String joinGroup(String groupId, String declare) throws RemoteException {
        return mServiceImpl.joinGroup(groupId, declare);
    }

    @Override
    public String inviteJoinGroup(String groupId, String inviter, String[] member, String type) throws RemoteException {
        // Enum arguments cross Binder as constant names. valueOf throws IllegalArgumentException
        // for a string that is not exactly such a name, and NullPointerException for null.
        return mServiceImpl.inviteJoinGroup(groupId, inviter, member, ECGroupManager.InvitationMode.valueOf(type));
    }

    @Override
    public String deleteGroupMember(String groupId, String member) throws RemoteException {
        // The single member string goes to the impl's deleteGroupMembers.
        return mServiceImpl.deleteGroupMembers(groupId, member);
    }

    @Override
    public String quitGroup(String groupId) throws RemoteException {
        return mServiceImpl.quitGroup(groupId);
    }

    @Override
    public String modifyMemberCard(ECGroupMember info) throws RemoteException {
        return mServiceImpl.modifyMemberCard(info);
    }

    @Override
    public String queryMemberCard(String member, String groupId) throws RemoteException {
        return mServiceImpl.queryMemberCard(member, groupId);
    }

    @Override
    public String queryGroupMembers(String groupId, String version, int memberRole) throws RemoteException {
        return mServiceImpl.queryGroupMembers(groupId, version, memberRole);
    }

    @Override
    public String queryOwnGroups(String type, String scope, int page) throws RemoteException {
        // The impl takes page before the scope, so its argument order differs from this method's
        // parameters; scope must name an ECGroupManager.Target constant.
        return mServiceImpl.queryOwnGroups(type, page, ECGroupManager.Target.valueOf(scope));
    }

    @Override
    public String forbidMemberSpeakStatus(String groupId, String member, String status) throws RemoteException {
        // status must name an ESpeakStatus constant and is converted the same way as the other
        // enum arguments.
        return mServiceImpl.forbidMemberSpeakStatus(groupId, member, ECGroupManager.ESpeakStatus.valueOf(status));
    }

    @Override
    public String forbidMembersSpeakStatus(String groupId, String[] member, String status, boolean isAll) throws RemoteException {
        return mServiceImpl.forbidMembersSpeakStatus(groupId, member, ECGroupManager.ESpeakStatus.valueOf(status), isAll);
    }

    @Override
    public String ackJoinGroupRequest(String groupId, String declare, String confirm, int version, String member) throws RemoteException {
        // confirm must name an ECAckType constant; declare and confirm are in swapped positions
        // here compared with ackInviteJoinGroupRequest.
        return mServiceImpl.ackJoinGroupRequest(groupId, declare, ECAckType.valueOf(confirm), version, member);
    }

    @Override
    public String ackInviteJoinGroupRequest(String groupId, String confirm, String declare, int version, String member) throws RemoteException {
        return mServiceImpl.ackInviteJoinGroupRequest(groupId, ECAckType.valueOf(confirm), declare, version, member);
    }

    @Override
    public String setGroupMessageOption(ECGroupOption option) throws RemoteException {
        return mServiceImpl.setGroupMessageOption(option);
    }

    @Override
    public String setGroupMemberRole(String groupId, String member, String memberRole) throws RemoteException {
        // memberRole must name an ECGroupMemberRole constant.
        return mServiceImpl.setGroupMemberRole(groupId, member, ECGroupManager.ECGroupMemberRole.valueOf(memberRole));
    }

    @Override
    public String setGroupIsAnonymity(String groupId, boolean isAnonymity) throws RemoteException {
        // The listener is installed before the native call so that the chat service routes the
        // matching command to onHandleControllerCommand. If the chat service is absent, nothing
        // removes the serial later recorded in retSerialMap.
        ChatServiceStub chatService = YuntxPushCore.getChatService();
        if(chatService != null) {
            chatService.setOnControllerCommandListener(this);
        }

        RetValueSerialNumber serialNumber = mServiceImpl.setGroupIsAnonymity(groupId, isAnonymity);
        // Only a request the impl accepted is recorded, so a refused call leaves no pending entry;
        // for example, accepted serial 7 stores 7 -> Anonymity.
        if(serialNumber.isRetTrue()) {
            retSerialMap.put(serialNumber.getSerialNum(), POST_ANONYMITY);
        }

        // The caller gets the string produced by from(), in line with the string results of the
        // other request methods.
        return serialNumber.from();
    }

    @Override
    public String setGroupMembersRole(String groupId, String[] member, String memberRole) throws RemoteException {
        return mServiceImpl.setGroupMembersRole(groupId, member, ECGroupManager.ECGroupMemberRole.valueOf(memberRole));
    }

    @Override
    public void setCallback(IGroupServiceCallback callback) throws RemoteException {
        // RemoteCallbackList keys clients by their binder and drops them on its own when their
        // process dies.
        mCallbackList.register(callback);
    }

    @Override
    public void unregisterCallback(IGroupServiceCallback callback) {
        mCallbackList.unregister(callback);
    }

    public IGroupServiceCallback.Stub getCallbackProxy() {
        // Hands out the shared static proxy; results reported through it are broadcast to all
        // registered clients.
        return sCallbackProxy;
    }

    /**
     * Resolved once when the class is initialised, so it is usable from the static
     * broadcastCallback.
     */
    private static final String TAG = ECLogger.getLogger(GroupServiceStub.class);


}
