package com.yuntongxun.ecsdk.im.group;

import java.io.Serializable;

/**
 * One of the accounts a batch invitation asked into a group.
 */
public class ECInviteMember implements Serializable {

    private String member;
    private String nickName;

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
