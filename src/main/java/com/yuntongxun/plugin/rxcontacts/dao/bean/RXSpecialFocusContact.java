package com.yuntongxun.plugin.rxcontacts.dao.bean;

/**
 * Entity of table "RXSPECIAL_FOCUS_CONTACT": A colleague the user follows specially, by account.
 */
public class RXSpecialFocusContact {

    private String account;

    public RXSpecialFocusContact() {
    }

    public RXSpecialFocusContact(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
