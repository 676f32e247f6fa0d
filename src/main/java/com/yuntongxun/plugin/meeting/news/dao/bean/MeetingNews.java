/*
 * Plain bean that MeetingNewsDao maps to one row of MEETING_NEWS, one field per column. The DAO
 * fills and reads it through the setters and getters. id stays null until the row is inserted, and
 * then updateKeyAfterInsert writes the new key back.
 */
package com.yuntongxun.plugin.meeting.news.dao.bean;

/**
 * One stored conference notice. type: 0 start time changed, 1 agenda changed, 2 cancelled,
 * 3 invited. notifyTime "yyyy-MM-dd HH:mm:ss"; isRead 0 or 1.
 */
public class MeetingNews {

    /**
     * Boxed so null can mean not yet stored; hasKey tests exactly that.
     */
    private Long id;
    private String confId;
    private String confName;
    private String confTime;
    private String confIssue;
    /**
     * Primitive, matching the NOT NULL TYPE column; readEntity reads it without a null check.
     */
    private int type;
    /**
     * Kept as text; its fixed-width format is what lets a text sort give time order.
     */
    private String notifyTime;
    /**
     * 0 marks the row as unread for getMeetingNewsUnReadCount; updateNewsReadState writes 0 or 1
     * per conference.
     */
    private int isRead;
    private String inviteName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConfId() {
        return confId;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getConfTime() {
        return confTime;
    }

    public void setConfTime(String confTime) {
        this.confTime = confTime;
    }

    public String getConfIssue() {
        return confIssue;
    }

    public void setConfIssue(String confIssue) {
        this.confIssue = confIssue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getInviteName() {
        return inviteName;
    }

    public void setInviteName(String inviteName) {
        this.inviteName = inviteName;
    }
}
