package com.yuntongxun.plugin.im.dao.bean;

import com.yuntongxun.ecsdk.im.ECGroupMember;

/**
 * A member of a stored group (table RXGROUP_MEMBER): the SDK's member (group, account, card name,
 * role) and the member's level for the chat rules.
 */
public class RXGroupMember extends ECGroupMember {

    private Long id;
    private String personLevel;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPersonLevel() {
        return personLevel;
    }

    public void setPersonLevel(String personLevel) {
        this.personLevel = personLevel;
    }
}
