/*
 * Carries a group notice typed MODIFY_GROUP_MEMBER by its constructor, naming one member, which
 * stays null until setMember is called.
 */
package com.yuntongxun.ecsdk.im.group;

public class ECModifyGroupMemberMsg extends ECGroupNoticeMessage {

    private String member;

    public ECModifyGroupMemberMsg() {
        super(ECGroupMessageType.MODIFY_GROUP_MEMBER);
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }
}
