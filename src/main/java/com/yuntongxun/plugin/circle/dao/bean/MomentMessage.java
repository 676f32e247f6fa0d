/*
 * Holds one notice row of CIRCLE_MESSAGE. MomentMessageDao reads and writes its fields by
 * reflection, matching them by name. momentId links the notice to its moment, and read is the flag
 * that DBMomentMessageTools filters on and sets.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import java.io.Serializable;

/**
 * A notice of a praise or comment on one's moments (table CIRCLE_MESSAGE), as pushed.
 */
public class MomentMessage implements Serializable {

    private Long id;
    private String account;
    private String userName;
    private String photoUrl;
    private String photoMD5;
    /**
     * Boxed, so a NULL column reads back as null instead of 0.
     */
    private Long momentId;
    private String content;
    private String time;
    /**
     * Stored as INTEGER 1 or 0, because the DAO turns a Boolean into 1L or 0L. Any nonzero value
     * reads back as true.
     */
    private boolean read;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoMD5() {
        return photoMD5;
    }

    public void setPhotoMD5(String photoMD5) {
        this.photoMD5 = photoMD5;
    }

    public Long getMomentId() {
        return momentId;
    }

    public void setMomentId(Long momentId) {
        this.momentId = momentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
