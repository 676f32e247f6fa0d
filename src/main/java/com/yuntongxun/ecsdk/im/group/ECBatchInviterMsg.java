/*
 * A group notice of type INVITE_ALL carrying an admin, a declared text and a list of invited
 * members.
 */
package com.yuntongxun.ecsdk.im.group;

import java.util.List;

public class ECBatchInviterMsg extends ECGroupNoticeMessage {

    private String admin;
    private String declared;
    private List<ECInviteMember> list;

    public ECBatchInviterMsg() {
        // The type is fixed here. The common group id, name, message id and date come from the
        // parent's setters.
        super(ECGroupMessageType.INVITE_ALL);
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getDeclared() {
        return declared;
    }

    public void setDeclared(String declared) {
        this.declared = declared;
    }

    public List<ECInviteMember> getList() {
        return list;
    }

    public void setList(List<ECInviteMember> list) {
        this.list = list;
    }
}
