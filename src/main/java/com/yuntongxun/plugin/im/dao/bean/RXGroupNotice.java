/*
 * A plain holder for one group notice: the group id, the message id and the creation time, each
 * read and written through its own accessor with no checks.
 */
package com.yuntongxun.plugin.im.dao.bean;

/**
 * A group notice as handed to GroupNoticeHelper's listener.
 */
public class RXGroupNotice {

    private String groupId;
    private String msgId;
    /**
     * Stays 0 until setDateCreated is called.
     */
    private long dateCreated;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }
}
