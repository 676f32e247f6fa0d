/*
 * Holds the accounts speaking now, in record order. For records pushed through
 * onReceiveSpeakingMembers, toNotification reduces each member info to its account before building
 * this notice.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;

import java.util.List;

/** Who is speaking now. */
public class ECConferenceSpeakingMembersNotification extends ECConferenceNotification {

    private final List<ECAccountInfo> speakMembers;

    public ECConferenceSpeakingMembersNotification(List<ECAccountInfo> speakMembers) {
        this.speakMembers = speakMembers;
    }

    public List<ECAccountInfo> getSpeakMembers() {
        return speakMembers;
    }
}
