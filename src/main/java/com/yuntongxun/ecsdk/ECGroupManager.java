/*
 * Declares the asynchronous group operations. Each request method takes a listener, and its result
 * comes back only through that listener's single completion method, as an ECError plus the group,
 * list, id or members the request concerns. The nested enums choose a request's options and, per
 * their comments, travel as numbers rather than names, so reordering their constants changes what
 * is sent.
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

/**
 * Groups: make one, read it, list one's groups and a group's members, invite members, remove one,
 * join, quit, dismiss it.
 */
public interface ECGroupManager {

    /** Which of one's groups to list; sent as ordinal + 1, ALL as 125. */
    enum Target {
        /**
         * GROUP has ordinal 0 and goes out as 1, and DISCUSSION goes out as 2. ALL has ordinal 2,
         * so the rule would give 3, but it is sent as 125; adding a constant must keep that
         * special case intact.
         */
        GROUP, DISCUSSION, ALL
    }

    /** Sent as ordinal + 1. */
    enum InvitationMode {
        /**
         * NEED_CONFIRM goes out as 1 and FORCE_PULL as 2; inserting a constant before them would
         * shift both values.
         */
        NEED_CONFIRM, FORCE_PULL
    }

    /** Sent as ordinal + 1. */
    enum ESpeakStatus {
        ALLOW, FORBID
    }

    /** Sent as ordinal + 1: 1 owner, 2 manager, 3 member. */
    enum ECGroupMemberRole {
        /**
         * The numbers follow declaration order, so OWNER must stay first to be sent as 1.
         */
        OWNER, MANAGER, MEMBER
    }

    void createGroup(ECGroup group, OnCreateGroupListener listener);

    void getGroupDetail(String groupId, OnGetGroupDetailListener listener);

    void queryOwnGroups(Target target, OnQueryOwnGroupsListener listener);

    void queryGroupMembers(String groupId, OnQueryGroupMembersListener listener);

    void deleteGroup(String groupId, OnDeleteGroupListener listener);

    /**
     * The members go in as an array, and the completion hands an array back alongside the group
     * id.
     */
    void inviteJoinGroup(String groupId, String declared, String[] members, InvitationMode mode, OnInviteJoinGroupListener listener);

    /**
     * Removes a single member; its listener reports that one member back, not a list.
     */
    void deleteGroupMember(String groupId, String member, OnDeleteGroupMembersListener listener);

    void quitGroup(String groupId, OnQuitGroupListener listener);

    void joinGroup(String groupId, String declare, OnJoinGroupListener listener);

    interface OnCreateGroupListener {
        void onCreateGroupComplete(ECError error, ECGroup group);
    }

    interface OnGetGroupDetailListener {
        void onGetGroupDetailComplete(ECError error, ECGroup group);
    }

    interface OnQueryOwnGroupsListener {
        void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups);
    }

    interface OnQueryGroupMembersListener {
        void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
    }

    interface OnDeleteGroupListener {
        void onDeleteGroupComplete(ECError error, String groupId);
    }

    interface OnInviteJoinGroupListener {
        void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
    }

    interface OnDeleteGroupMembersListener {
        void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
    }

    interface OnQuitGroupListener {
        void onQuitGroupComplete(ECError error, String groupId);
    }

    interface OnJoinGroupListener {
        void onJoinGroupComplete(ECError error, String groupId);
    }
}
