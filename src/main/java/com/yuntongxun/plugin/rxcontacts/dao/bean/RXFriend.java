package com.yuntongxun.plugin.rxcontacts.dao.bean;

/**
 * Entity of table "RXFRIEND": A friend of the user (for colleagues who may be reached only as friends), by account.
 */
public class RXFriend {

    private String account;

    public RXFriend() {
    }

    public RXFriend(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
