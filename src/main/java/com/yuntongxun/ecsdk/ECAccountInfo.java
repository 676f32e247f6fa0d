/*
 * Describes one participant account as a Serializable bean with a no-argument constructor and an
 * id-only constructor, so it can be filled field by field and passed to the conference calls as a
 * creator, a member or a video owner. The account kind starts as an application number and the
 * device type as unknown, so a bean built from only an id describes an application account.
 */
package com.yuntongxun.ecsdk;

import java.io.Serializable;

/**
 * A conference participant's account: an application account or a phone number.
 */
public class ECAccountInfo implements Serializable {

    private String accountId;
    private String userName;
    private String phoneNumber;
    private ECDeviceType deviceType = ECDeviceType.UN_KNOW;
    private ECConferenceEnums.ECAccountType ecAccountType = ECConferenceEnums.ECAccountType.ECAccountType_AppNumber;
    /**
     * 0 until set, which is none of the role values listed at getRoleId.
     */
    private int roleId;
    private String videoSsrc;
    private String inviteResult;

    public ECAccountInfo() {
    }

    /**
     * Only the id is set and every other field keeps its default: getEcAccountType() returns
     * ECAccountType_AppNumber and getPhoneNumber() returns null.
     */
    public ECAccountInfo(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public ECDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(ECDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public ECConferenceEnums.ECAccountType getEcAccountType() {
        return ecAccountType;
    }

    public void setEcAccountType(ECConferenceEnums.ECAccountType ecAccountType) {
        this.ecAccountType = ecAccountType;
    }

    /** 1 creator, 2 moderator, 3 member. */
    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    /** Why an invited account did not join, empty when it did. */
    public String getInviteResult() {
        return inviteResult;
    }

    public String getVideoSsrc() {
        return videoSsrc;
    }

    public void setVideoSsrc(String videoSsrc) {
        this.videoSsrc = videoSsrc;
    }
}
