/*
 * Pairs a conference member's account with the name shown, its state and its application data, as
 * a Serializable bean that the invite, kick, update and member-list calls carry.
 */
package com.yuntongxun.ecsdk;

import java.io.Serializable;

/**
 * A member of a conference: the account, the name shown and its state (0 invited, 1 in, 2 left,
 * 3 refused).
 */
public class ECConferenceMemberInfo implements Serializable {

    private ECAccountInfo member;
    private String userName;
    /**
     * 0 for a new instance, so a member whose state has not been set reads as invited.
     */
    private int state;
    private String appData;

    public ECAccountInfo getMember() {
        return member;
    }

    public void setMember(ECAccountInfo member) {
        this.member = member;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAppData() {
        return appData;
    }

    public void setAppData(String appData) {
        this.appData = appData;
    }
}
