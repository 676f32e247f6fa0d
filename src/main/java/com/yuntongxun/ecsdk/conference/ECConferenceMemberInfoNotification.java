/*
 * Pairs a media action with the members it concerns; both are fixed at construction. For a
 * memberInfo record, toNotification finds the action by name, prefixing ECControlMediaAction_ to
 * the record's action string, and takes the members from its members array.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECConferenceEnums;
import com.yuntongxun.ecsdk.ECConferenceMemberInfo;

import java.util.List;

/** Members' information changed. */
public class ECConferenceMemberInfoNotification extends ECConferenceNotification {

    private final ECConferenceEnums.ECControlMediaAction action;
    private final List<ECConferenceMemberInfo> members;

    public ECConferenceMemberInfoNotification(ECConferenceEnums.ECControlMediaAction action, List<ECConferenceMemberInfo> members) {
        this.action = action;
        this.members = members;
    }

    public ECConferenceEnums.ECControlMediaAction getAction() {
        return action;
    }

    public List<ECConferenceMemberInfo> getMembers() {
        return members;
    }
}
