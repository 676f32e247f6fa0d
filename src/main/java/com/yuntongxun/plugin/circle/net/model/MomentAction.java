package com.yuntongxun.plugin.circle.net.model;

/**
 * Body of an action on one moment or praise: its id.
 */
public class MomentAction {

    private String account;
    private long id;

    public MomentAction(String account, long id) {
        this.account = account;
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public long getId() {
        return id;
    }
}
