/*
 * A group notice fixed to CHANGE_MEMBER_ROLE. It adds the member's account, a nickname and a role
 * text, each a plain field with a getter and setter.
 */
package com.yuntongxun.ecsdk.im.group;

public class ECChangeMemberRoleMsg extends ECGroupNoticeMessage {

    private String member;
    private String nickName;
    private String roleMsg;

    public ECChangeMemberRoleMsg() {
        // The type is fixed here, so callers cannot build this notice with another type.
        super(ECGroupMessageType.CHANGE_MEMBER_ROLE);
    }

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

    public String getRoleMsg() {
        return roleMsg;
    }

    public void setRoleMsg(String roleMsg) {
        this.roleMsg = roleMsg;
    }
}
