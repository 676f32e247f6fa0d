/*
 * Declares the group calls a client makes into the SDK service: creating, changing and deleting
 * groups, searching and querying them, joining, inviting, removing and quitting, member cards,
 * roles, muting, anonymity, answering join and invite requests, and message options. Each request
 * returns a String. IGroupServiceCallback is registered and unregistered through the last two
 * methods. The nested Stub attaches itself under its descriptor, so asInterface returns the local
 * object only for a same-process binder.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECGroupOption;

/**
 * Group requests to the SDK service.
 */
public interface IGroupService extends IInterface {

    String createGroup(ECGroup group) throws RemoteException;
    String modifyGroup(ECGroup group) throws RemoteException;
    String deleteGroup(String groupId) throws RemoteException;
    String searchPublicGroups(ECGroupMatch groupMatch) throws RemoteException;
    String getGroupDetail(String groupId) throws RemoteException;
    String joinGroup(String groupId, String declare) throws RemoteException;
    /**
     * Takes the invitees as an array, so one call can invite several members.
     */
    String inviteJoinGroup(String groupId, String inviter, String[] member, String type) throws RemoteException;
    String deleteGroupMember(String groupId, String member) throws RemoteException;
    String quitGroup(String groupId) throws RemoteException;
    String modifyMemberCard(ECGroupMember info) throws RemoteException;
    String queryMemberCard(String member, String groupId) throws RemoteException;
    String queryGroupMembers(String groupId, String version, int memberRole) throws RemoteException;
    String queryOwnGroups(String type, String scope, int page) throws RemoteException;
    /**
     * Acts on one member, while forbidMembersSpeakStatus below takes an array plus an isAll flag.
     */
    String forbidMemberSpeakStatus(String groupId, String member, String status) throws RemoteException;
    String forbidMembersSpeakStatus(String groupId, String[] member, String status, boolean isAll) throws RemoteException;
    /**
     * Takes declare before confirm, while ackInviteJoinGroupRequest takes confirm before declare,
     * so callers must keep each method's own order.
     */
    String ackJoinGroupRequest(String groupId, String declare, String confirm, int version, String member) throws RemoteException;
    String ackInviteJoinGroupRequest(String groupId, String confirm, String declare, int version, String member) throws RemoteException;
    String setGroupMessageOption(ECGroupOption option) throws RemoteException;
    String setGroupMemberRole(String groupId, String member, String memberRole) throws RemoteException;
    String setGroupIsAnonymity(String groupId, boolean isAnonymity) throws RemoteException;
    /**
     * The array form of setGroupMemberRole: one role applied to every listed member.
     */
    String setGroupMembersRole(String groupId, String[] member, String memberRole) throws RemoteException;
    /**
     * The callback is registered and unregistered with separate calls taking the same
     * IGroupServiceCallback type.
     */
    void setCallback(IGroupServiceCallback callback) throws RemoteException;
    void unregisterCallback(IGroupServiceCallback callback) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IGroupService {

        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IGroupService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGroupService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null result means the binder is null or is not a local IGroupService.
            return (IGroupService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
