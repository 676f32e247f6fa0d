/*
 * Carries a group notice whose type is fixed to INVITE by the constructor. The admin, declared and
 * nickName strings start null and are filled only through their setters.
 */
package com.yuntongxun.ecsdk.im.group;

public class ECInviterMsg extends ECGroupNoticeMessage {

    private String admin;
    private String declared;
    private String nickName;

    public ECInviterMsg() {
        // The type is set once here, and this class offers no way to change it.
        super(ECGroupMessageType.INVITE);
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
