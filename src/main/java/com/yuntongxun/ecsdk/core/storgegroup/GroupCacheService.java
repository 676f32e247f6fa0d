package com.yuntongxun.ecsdk.core.storgegroup;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

/**
 * A query of all of one's groups, or all of a group's members, made of as many page requests as
 * it takes.
 */
public interface GroupCacheService {

    int COMMAND_GROUPS = 26;
    int COMMAND_MEMBERS = 27;

    void queryCommand(int command, String groupId, ECGroupManager.Target target, OnQueryResultListener listener);

    void queryCommand(int command, String groupId, OnQueryMemberResultListener listener);

    /** Whether a page request with this serial number is one of this query's. */
    boolean containRetValue(int serial);

    void setGroup(int ret, int serial, String value);

    void setGroupMembers(int ret, String groupId, int serial, String value);

    void release();

    interface OnQueryResultListener {
        void onGroupResult(int retValue, List<ECGroup> groups);
    }

    interface OnQueryMemberResultListener {
        void onGroupMemberResult(int retValue, List<ECGroupMember> members);
    }

    interface OnCompleteListener {
        void onComplete(GroupCacheService bean);
    }
}
