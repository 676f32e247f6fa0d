/*
 * Replaces the locally stored members of a group with the list the SDK returns. It deletes the old
 * rows and inserts one row per member with account, display name and role. It corrects the stored
 * member count when that count differs, passes the member accounts to any sync listener registered
 * on IMPluginManager, and broadcasts ACTION_GROUP_MEMBER_CHANGE. The other two methods run the
 * same full sync.
 */
package com.yuntongxun.plugin.im.ui.group.model;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stored members of a group in step with the group.
 */
public class GroupMemberService {

    /** Sent when a group's stored members changed. */
    public static final String ACTION_GROUP_MEMBER_CHANGE = "com.yuntongxun.plugin.im.ACTION_GROUP_MEMBER_CHANGE";

    /**
     * Replaces the group's stored members with its members now (cards and roles included), and
     * asks the app for their profiles.
     */
    public static void synsGroupMember(final String groupId) {
        ECGroupManager manager = ECDevice.getECGroupManager();
        // Without a group manager nothing is queried and nothing stored changes.
        if (manager == null) {
            return;
        }
        manager.queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members) {
                // A failed query or a null list leaves the stored members untouched. Only a 200
                // result with a list replaces them.
                if (error.errorCode != 200 || members == null) {
                    return;
                }
                // Old members are deleted first, so people who left are gone and the inserts below
                // do not duplicate anyone.
                DBRXGroupMemberTools.getInstance().delMembers(groupId);
                List<String> accounts = new ArrayList<String>();
                for (ECGroupMember m : members) {
                    // Each member row stores the group id as belong, plus account, display name
                    // and role.
                    RXGroupMember member = new RXGroupMember();
                    member.setBelong(groupId);
                    member.setVoipAccount(m.getVoipAccount());
                    member.setDisplayName(m.getDisplayName());
                    member.setRole(m.getRole());
                    DBRXGroupMemberTools.getInstance().insert(member);
                    accounts.add(m.getVoipAccount());
                }
                RXGroup group = DBECGroupTools.getInstance().getECGroup(groupId);
                // The stored count is rewritten only when it differs, for example 12 stored
                // against 14 returned becomes 14.
                if (group != null && group.getCount() != members.size()) {
                    group.setCount(members.size());
                    DBECGroupTools.getInstance().update(group);
                }
                // The accounts go to the app's listener, if one is registered, so it can fetch
                // their profiles.
                if (IMPluginManager.getManager().onSyncGroupMemberListener != null) {
                    IMPluginManager.getManager().onSyncGroupMemberListener.onSyncGroupMembersInfo(accounts);
                }
                // The broadcast is sent after the database writes, so receivers read the new
                // members.
                RongXinApplicationContext.sendBroadcast(ACTION_GROUP_MEMBER_CHANGE);
            }
        });
    }

    /** The members wanted for the group's avatar. */
    public static void synsGroupMemberPage(String groupId) {
        // Runs the full member sync; the avatar uses the members stored by it.
        synsGroupMember(groupId);
    }

    /** A member's card changed. */
    public static void queryGroupMemberCard(String groupId, String member) {
        // The member argument is not used; the whole group is synced again, which also picks up
        // the changed card.
        synsGroupMember(groupId);
    }
}
