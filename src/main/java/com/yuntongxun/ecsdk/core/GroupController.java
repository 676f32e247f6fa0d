/*
 * Forwards group requests from the app to the group service and routes each result back to the
 * listener that asked for it. Each request method first checks its arguments, then passes a
 * request object, the listener and a send closure to CallBackMgr.request. A nonzero code, from
 * either the argument check or CallBackMgr, goes to the listener at once on the calling thread.
 * Results arrive later on mCallback, which the constructor registers with the service and destroy
 * unregisters. Each handler looks up the pending entry by the reason serial number and the
 * listener type, then posts the listener call to the UI thread. The singleton lives from the first
 * getInstance that has a service until destroy.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.core.debug.ECLogger;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.platformtools.ECSDKUtils;
import com.yuntongxun.ecsdk.core.service.IGroupService;
import com.yuntongxun.ecsdk.core.service.IGroupServiceCallback;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.List;

/**
 * The client side of groups: requests go to the group service, results come back by serial
 * number to the listener given, on the UI thread.
 */
public class GroupController implements ECGroupManager {

    /**
     * Log tag shared by every RemoteException report in this class.
     */
    private static final String TAG = ECLogger.getLogger(GroupController.class);

    /** The "whole list" request of the group service. */
    private static final String QUERY_ALL = "Yuntx_All";

    /**
     * Read and written only under the class lock, by getInstance and destroy. It stays null until
     * a non-null service has been supplied.
     */
    private static GroupController sInstance;

    /**
     * The one service every request and both callback registrations go through; it is fixed for
     * the life of the instance.
     */
    private final IGroupService mGroupService;

    /**
     * mCallback is an instance field initializer, so it is already built when this body runs, even
     * though it is declared further down. A RemoteException here is only logged, and the instance
     * is still kept.
     */
    private GroupController(IGroupService groupService) {
        mGroupService = groupService;
        try {
            mGroupService.setCallback(mCallback);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on setCallback");
        }
    }

    /**
     * Only the first call that brings a non-null service builds the instance. Later calls get that
     * same instance whatever service they pass, and calls before then return null.
     */
    public static synchronized GroupController getInstance(Context context, IGroupService groupService, DispatchController dispatch) {
        if (sInstance == null && groupService != null) {
            sInstance = new GroupController(groupService);
        }
        return sInstance;
    }

    /**
     * Unregisters the callback before clearing the singleton, so the next getInstance builds a new
     * controller that registers its own callback.
     */
    public void destroy() {
        try {
            mGroupService.unregisterCallback(mCallback);
        } catch (RemoteException e) {
            ECLogger.printErrStackTrace(TAG, e, "get RemoteException on unregisterCallback");
        }
        synchronized (GroupController.class) {
            sInstance = null;
        }
    }



    @Override
    public void createGroup(final ECGroup group, OnCreateGroupListener listener) {
        // A null group or an empty name gives 170002 without contacting the service. The group
        // itself is the request object, so the result handler sets the new id on the caller's own
        // instance.
        int code = group == null || ECSDKUtils.isNullOrNil(group.getName()) ? 170002 : CallBackMgr.request(group, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mGroupService.createGroup(group);
            }
        });
        // Failures are reported synchronously on the caller's thread, while service results arrive
        // on the UI thread, so a listener may be called on either one.
        if (code != 0 && listener != null) {
            listener.onCreateGroupComplete(ECSDKUtils.buildError(code), group);
        }
    }

    @Override
    public void getGroupDetail(final String groupId, OnGetGroupDetailListener listener) {
        // An empty id gives 170002 and a null detail to the listener. On success, the detail comes
        // from the service's result, not from the stored id.
        int code = ECSDKUtils.isNullOrNil(groupId) ? 170002 : CallBackMgr.request(groupId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mGroupService.getGroupDetail(groupId);
            }
        });
        if (code != 0 && listener != null) {
            listener.onGetGroupDetailComplete(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void queryOwnGroups(final Target target, OnQueryOwnGroupsListener listener) {
        // No argument is checked here. A null target still goes through and is sent as ALL, with
        // QUERY_ALL and Integer.MAX_VALUE asking for the whole list at the largest count.
        int code = CallBackMgr.request(target, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mGroupService.queryOwnGroups(QUERY_ALL, (target == null ? Target.ALL : target).name(), Integer.MAX_VALUE);
            }
        });
        if (code != 0 && listener != null) {
            listener.onQueryOwnGroupsComplete(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void queryGroupMembers(final String groupId, OnQueryGroupMembersListener listener) {
        // An empty group id is refused with 170002. Otherwise the whole member list is asked for,
        // the same way queryOwnGroups asks for groups.
        int code = ECSDKUtils.isNullOrNil(groupId) ? 170002 : CallBackMgr.request(groupId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mGroupService.queryGroupMembers(groupId, QUERY_ALL, Integer.MAX_VALUE);
            }
        });
        if (code != 0 && listener != null) {
            listener.onQueryGroupMembersComplete(ECSDKUtils.buildError(code), null);
        }
    }

    @Override
    public void deleteGroup(final String groupId, OnDeleteGroupListener listener) {
        // The id is the request object, and onDeleteGroupComplete casts it back to String to
        // report which group went.
        int code = ECSDKUtils.isNullOrNil(groupId) ? 170002 : CallBackMgr.request(groupId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mGroupService.deleteGroup(groupId);
            }
        });
        if (code != 0 && listener != null) {
            listener.onDeleteGroupComplete(ECSDKUtils.buildError(code), groupId);
        }
    }

    @Override
    public void inviteJoinGroup(final String groupId, final String declared, final String[] members, final InvitationMode mode,
                                OnInviteJoinGroupListener listener) {
        // groupId and members travel together as one Object array so that
        // onInviteJoinGroupComplete can hand both back. Its casts rely on this order: element 0 is
        // the id and element 1 is the String array.
        final Object[] request = {groupId, members};
        // An empty id, or a null or empty members array, is refused with 170002. declared is not
        // checked, and a null mode is sent as FORCE_PULL.
        int code = ECSDKUtils.isNullOrNil(groupId) || members == null || members.length == 0 ? 170002
                : CallBackMgr.request(request, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mGroupService.inviteJoinGroup(groupId, declared, members, (mode == null ? InvitationMode.FORCE_PULL : mode).name());
            }
        });
        if (code != 0 && listener != null) {
            listener.onInviteJoinGroupComplete(ECSDKUtils.buildError(code), groupId, members);
        }
    }

    @Override
    public void deleteGroupMember(final String groupId, final String member, OnDeleteGroupMembersListener listener) {
        // The same pairing as for invites, but as a String[], which onDeleteGroupMembersComplete
        // casts back with element 0 as the group and element 1 as the member.
        final String[] request = {groupId, member};
        int code = ECSDKUtils.isNullOrNil(groupId) || ECSDKUtils.isNullOrNil(member) ? 170002
                : CallBackMgr.request(request, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mGroupService.deleteGroupMember(groupId, member);
            }
        });
        if (code != 0 && listener != null) {
            listener.onDeleteGroupMembersComplete(ECSDKUtils.buildError(code), groupId, member);
        }
    }

    @Override
    public void quitGroup(final String groupId, OnQuitGroupListener listener) {
        // Only the id is checked and stored. onQuitGroupComplete reads it back as entry.obj.
        int code = ECSDKUtils.isNullOrNil(groupId) ? 170002 : CallBackMgr.request(groupId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mGroupService.quitGroup(groupId);
            }
        });
        if (code != 0 && listener != null) {
            listener.onQuitGroupComplete(ECSDKUtils.buildError(code), groupId);
        }
    }

    @Override
    public void joinGroup(final String groupId, final String declare, OnJoinGroupListener listener) {
        // declare is passed on unchecked and may be null. Only groupId becomes the request object.
        int code = ECSDKUtils.isNullOrNil(groupId) ? 170002 : CallBackMgr.request(groupId, listener, new CallBackMgr.Request() {
            @Override
            public String send() throws RemoteException {
                return mGroupService.joinGroup(groupId, declare);
            }
        });
        if (code != 0 && listener != null) {
            listener.onJoinGroupComplete(ECSDKUtils.buildError(code), groupId);
        }
    }

    /**
     * Listener calls are posted to the UI thread rather than made on whatever thread the service
     * calls in on. Each handler's cast of entry.obj must match the object its request method
     * stored.
     */
    private final IGroupServiceCallback.Stub mCallback = new IGroupServiceCallback.Stub() {

        @Override
        public void onCreateGroupComplete(int reason, int errcode, String groupId) {
            // A null entry means no pending request matches this serial number and listener type,
            // so the result is dropped.
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(reason, OnCreateGroupListener.class);
            if (entry == null) {
                return;
            }
            final ECGroup group = (ECGroup) entry.obj;
            // Only an errcode of 200 stores the service's id. For any other code, the group goes
            // back as the caller built it.
            if (errcode == 200) {
                group.setGroupId(groupId);
            }
            final ECError error = ECSDKUtils.buildError(errcode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnCreateGroupListener) entry.listener).onCreateGroupComplete(error, group);
                }
            });
        }

        @Override
        public void onGetGroupDetailComplete(int reason, int errcode, final ECGroup group) {
            // The group passed to the listener is the one the service returned, not anything
            // stored with the request.
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(reason, OnGetGroupDetailListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(errcode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnGetGroupDetailListener) entry.listener).onGetGroupDetailComplete(error, group);
                }
            });
        }

        @Override
        public void onQueryOwnGroupsComplete(int reason, int errcode, final List<ECGroup> groups) {
            // groups is handed over as the service gave it, so the listener may receive null on
            // failure.
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(reason, OnQueryOwnGroupsListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(errcode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnQueryOwnGroupsListener) entry.listener).onQueryOwnGroupsComplete(error, groups);
                }
            });
        }

        @Override
        public void onQueryGroupMembersComplete(int reason, int errcode, final List<ECGroupMember> members) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(reason, OnQueryGroupMembersListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(errcode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnQueryGroupMembersListener) entry.listener).onQueryGroupMembersComplete(error, members);
                }
            });
        }

        @Override
        public void onDeleteGroupComplete(int reason, int errcode) {
            // entry.obj is the groupId that deleteGroup stored, which is why the cast to String is
            // safe only while the two stay in step.
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(reason, OnDeleteGroupListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(errcode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnDeleteGroupListener) entry.listener).onDeleteGroupComplete(error, (String) entry.obj);
                }
            });
        }

        @Override
        public void onModifyGroupComplete(int reason, int errcode) {
        }

        @Override
        public void onGetAllPublicGroupsComplete(int reason, int errcode, List<ECGroup> groups) {
        }

        @Override
        public void onSearchPublicGroupsComplete(int reason, int errcode, List<ECGroup> groups) {
        }

        @Override
        public void onJoinGroupComplete(int reason, int errcode) {
            // joinGroup stored only the id, so declare is not available here.
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(reason, OnJoinGroupListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(errcode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnJoinGroupListener) entry.listener).onJoinGroupComplete(error, (String) entry.obj);
                }
            });
        }

        @Override
        public void onInviteJoinGroupComplete(int reason, int errcode) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(reason, OnInviteJoinGroupListener.class);
            if (entry == null) {
                return;
            }
            // The cast relies on inviteJoinGroup storing {groupId, members} as an Object[].
            final Object[] request = (Object[]) entry.obj;
            final ECError error = ECSDKUtils.buildError(errcode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnInviteJoinGroupListener) entry.listener).onInviteJoinGroupComplete(error, (String) request[0], (String[]) request[1]);
                }
            });
        }

        @Override
        public void onDeleteGroupMembersComplete(int reason, int errcode) {
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(reason, OnDeleteGroupMembersListener.class);
            if (entry == null) {
                return;
            }
            // The cast relies on deleteGroupMember storing a String[] of group and member.
            final String[] request = (String[]) entry.obj;
            final ECError error = ECSDKUtils.buildError(errcode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnDeleteGroupMembersListener) entry.listener).onDeleteGroupMembersComplete(error, request[0], request[1]);
                }
            });
        }

        @Override
        public void onQuitGroupComplete(int reason, int errcode) {
            // The listener gets the same groupId string that quitGroup was called with.
            final CallBackMgr.ServiceCallbackEntry entry = CallBackMgr.getServiceCallback(reason, OnQuitGroupListener.class);
            if (entry == null) {
                return;
            }
            final ECError error = ECSDKUtils.buildError(errcode);
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    ((OnQuitGroupListener) entry.listener).onQuitGroupComplete(error, (String) entry.obj);
                }
            });
        }

        @Override
        public void onModifyMemberCardComplete(int reason, int errcode) {
        }

        @Override
        public void onQueryMemberCardComplete(int reason, int errcode, ECGroupMember info) {
        }

        @Override
        public void onForbidMemberSpeakStatusComplete(int reason, int errcode) {
        }

        @Override
        public void onForbidMembersSpeakStatusComplete(int reason, int errcode) {
        }

        @Override
        public void onAckJoinGroupRequestComplete(int reason, int errcode) {
        }

        @Override
        public void onAckInviteJoinGroupRequestComplete(int reason, int errcode) {
        }

        @Override
        public void onSetGroupMessageOptionComplete(int reason, int errcode) {
        }

        @Override
        public void onSetGroupMemberRole(int reason, int errcode) {
        }

        @Override
        public void onSetGroupAnonymity(int reason, int errcode) {
        }

        @Override
        public void onSetGroupMembersRole(int reason, int errcode) {
        }
    };
}
