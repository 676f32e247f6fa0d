/*
 * Carries a group notice typed MODIFY_GROUP by its constructor, recording who made a change, their
 * nickname and a text describing the change, each null until set.
 */
package com.yuntongxun.ecsdk.im.group;

public class ECModifyGroupMsg extends ECGroupNoticeMessage {

    private String member;
    private String nickName;
    /**
     * Kept as a plain string; nothing in this class parses or checks it.
     */
    private String modifyDoc;

    public ECModifyGroupMsg() {
        super(ECGroupMessageType.MODIFY_GROUP);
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

    public String getModifyDoc() {
        return modifyDoc;
    }

    public void setModifyDoc(String modifyDoc) {
        this.modifyDoc = modifyDoc;
    }
}
