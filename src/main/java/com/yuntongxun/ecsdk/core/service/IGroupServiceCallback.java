/*
 * Declares the results the SDK service reports back for group operations, with one method per
 * operation. Each method carries a reason and an errcode integer, and query results also carry the
 * ECGroup or ECGroupMember data they found. The nested Stub registers an in-process implementation
 * under a descriptor string, so asInterface can get the same object back from a plain IBinder.
 */
package com.yuntongxun.ecsdk.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import java.util.List;

/**
 * Group results from the SDK service.
 */
public interface IGroupServiceCallback extends IInterface {

    /**
     * Among the operations that change groups, only creation also hands back a String, the
     * groupId. Modify, delete, join, invite, quit and the rest report just the two integers.
     */
    void onCreateGroupComplete(int reason, int errcode, String groupId) throws RemoteException;
    void onModifyGroupComplete(int reason, int errcode) throws RemoteException;
    void onDeleteGroupComplete(int reason, int errcode) throws RemoteException;
    /**
     * The own-group, all-public and search results share one shape: two integers followed by a
     * List<ECGroup>.
     */
    void onQueryOwnGroupsComplete(int reason, int errcode, List<ECGroup> groups) throws RemoteException;
    void onGetAllPublicGroupsComplete(int reason, int errcode, List<ECGroup> groups) throws RemoteException;
    void onSearchPublicGroupsComplete(int reason, int errcode, List<ECGroup> groups) throws RemoteException;
    void onGetGroupDetailComplete(int reason, int errcode, ECGroup group) throws RemoteException;
    void onJoinGroupComplete(int reason, int errcode) throws RemoteException;
    void onInviteJoinGroupComplete(int reason, int errcode) throws RemoteException;
    void onDeleteGroupMembersComplete(int reason, int errcode) throws RemoteException;
    void onQuitGroupComplete(int reason, int errcode) throws RemoteException;
    void onModifyMemberCardComplete(int reason, int errcode) throws RemoteException;
    /**
     * The member-card query returns a single ECGroupMember, while onQueryGroupMembersComplete
     * below returns a List of them.
     */
    void onQueryMemberCardComplete(int reason, int errcode, ECGroupMember info) throws RemoteException;
    void onQueryGroupMembersComplete(int reason, int errcode, List<ECGroupMember> members) throws RemoteException;
    void onForbidMemberSpeakStatusComplete(int reason, int errcode) throws RemoteException;
    void onForbidMembersSpeakStatusComplete(int reason, int errcode) throws RemoteException;
    void onAckJoinGroupRequestComplete(int reason, int errcode) throws RemoteException;
    void onAckInviteJoinGroupRequestComplete(int reason, int errcode) throws RemoteException;
    void onSetGroupMessageOptionComplete(int reason, int errcode) throws RemoteException;
    /**
     * This method and the last two drop the Complete suffix but keep the same two-integer
     * signature as the other completions.
     */
    void onSetGroupMemberRole(int reason, int errcode) throws RemoteException;
    void onSetGroupAnonymity(int reason, int errcode) throws RemoteException;
    void onSetGroupMembersRole(int reason, int errcode) throws RemoteException;

    /**
     * Local binder: the service and its callers share one process, so calls run directly.
     */
    abstract class Stub extends Binder implements IGroupServiceCallback {

        /**
         * The same string must be used by attachInterface in the constructor and by
         * queryLocalInterface in asInterface. A binder attached under any other string is not
         * found.
         */
        private static final String DESCRIPTOR = "com.yuntongxun.ecsdk.core.service.IGroupServiceCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it.
            // Without this call, asInterface would return null even for a local Stub.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. Otherwise the result is whatever the binder has attached
         * locally under DESCRIPTOR.
         */
        public static IGroupServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // For a binder with no local interface under this descriptor, queryLocalInterface
            // returns null and so does this method, so callers must check the result before use.
            return (IGroupServiceCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself unchanged.
            return this;
        }
    }
}
