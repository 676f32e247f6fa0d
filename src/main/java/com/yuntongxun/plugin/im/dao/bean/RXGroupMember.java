package com.yuntongxun.plugin.im.dao.bean;

/**
 * A member of a stored group (table RXGROUPMEMBER): the group it belongs to, the member's
 * account, card name and role, and the member's level for the chat rules.
 */
public class RXGroupMember {

    private Long id;
    private String belong;
    private String voipAccount;
    private String displayName;
    private int role;
    private String personLevel;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getPersonLevel() {
        return personLevel;
    }

    public void setPersonLevel(String personLevel) {
        this.personLevel = personLevel;
    }
}
