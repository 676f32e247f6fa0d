/*
 * Mutable holder for the caller's phone number and nick name, each read and set through its own
 * accessor. Both start null, and nothing validates them.
 */
package com.yuntongxun.ecsdk;

/**
 * What the callee is shown of the caller.
 */
public class VoIPCallUserInfo {

    private String phoneNumber;
    private String nickName;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
