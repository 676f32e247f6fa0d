/*
 * Holds the members who joined, exactly as toNotification reads them from a join record's members
 * array. The list is stored and returned as given, without a copy.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECConferenceMemberInfo;

import java.util.List;

/** Members joined. */
public class ECConferenceJoinNotification extends ECConferenceNotification {

    private List<ECConferenceMemberInfo> membersList;

    public ECConferenceJoinNotification(List<ECConferenceMemberInfo> membersList) {
        this.membersList = membersList;
    }

    public List<ECConferenceMemberInfo> getMembersList() {
        return membersList;
    }
}
