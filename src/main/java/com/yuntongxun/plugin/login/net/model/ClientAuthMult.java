package com.yuntongxun.plugin.login.net.model;

/**
 * One company an account belongs to, offered when it signs in without choosing one.
 */
public class ClientAuthMult {

    private String compId;
    private String compName;

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }
}
