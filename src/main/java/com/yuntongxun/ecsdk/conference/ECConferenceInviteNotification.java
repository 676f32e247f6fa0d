/*
 * An invitation notice. The conference name, inviter, start time and invite time are fixed by the
 * constructor, while the creator, media and reservation details are public fields that
 * toNotification fills from an invite record. getConferenceId returns the inherited conferenceId
 * field, which toNotification sets from confId.
 */
package com.yuntongxun.ecsdk.conference;

import com.yuntongxun.ecsdk.ECAccountInfo;

/** This account is invited to a conference. */
public class ECConferenceInviteNotification extends ECConferenceNotification {

    /**
     * Starts at 1, the same default toNotification uses when the record has no callImmediately.
     */
    public int callImmediately = 1;
    public String creatorId;
    public String creatorName;
    public int mediaType;
    public int reserveEnable;
    private String confName;
    private ECAccountInfo inviter;
    private String startTime;
    private long inviteTime;

    public ECConferenceInviteNotification(String confName, ECAccountInfo inviter, String startTime, long inviteTime) {
        this.confName = confName;
        this.inviter = inviter;
        this.startTime = startTime;
        this.inviteTime = inviteTime;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getConfName() {
        return confName;
    }

    public ECAccountInfo getInviter() {
        return inviter;
    }

    /**
     * Builds a new account from creatorId and creatorName on each call, so changing the returned
     * object leaves the notice unchanged.
     */
    public ECAccountInfo getCreator() {
        ECAccountInfo creator = new ECAccountInfo(creatorId);
        creator.setUserName(creatorName);
        return creator;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getInviteTime() {
        return inviteTime;
    }
}
