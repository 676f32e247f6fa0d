/*
 * Carries a group notice typed REPLY_INVITE by its constructor, holding the admin, the member and
 * the member's confirm value.
 */
package com.yuntongxun.ecsdk.im.group;

public class ECReplyInviteGroupMsg extends ECGroupNoticeMessage {

    private String admin;
    private String member;
    /**
     * Defaults to 0 until setConfirm is called; this class gives its values no meaning of its own.
     */
    private int confirm;

    public ECReplyInviteGroupMsg() {
        super(ECGroupMessageType.REPLY_INVITE);
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }
}
