/*
 * Carries the members whose invitations were withdrawn. ConferenceManagerImpl.toNotification
 * builds it from a cancelInvite record's members array, so that list is never null there.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECConferenceMemberInfo;

import java.util.List;

/** Invitations were called back. */
public class ECConferenceCancelInviteNotification extends ECConferenceNotification {

    private final List<ECConferenceMemberInfo> answerMembers;

    public ECConferenceCancelInviteNotification(List<ECConferenceMemberInfo> answerMembers) {
        this.answerMembers = answerMembers;
    }

    public List<ECConferenceMemberInfo> getAnswerMembers() {
        return answerMembers;
    }
}
