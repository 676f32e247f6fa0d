/*
 * Holds one comment row of CIRCLE_COMMENT as plain fields. CommentDao copies these fields to and
 * from the table by reflection, matching each field by its name. A reply names its target in the
 * accepter account and name fields, and an ordinary comment can leave them empty. Being
 * Serializable, a whole comment can be written out together with its transient-free fields.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import java.io.Serializable;

/**
 * A comment on a moment (table CIRCLE_COMMENT), or a reply to accepterAccount; version is the
 * moment's id as text.
 */
public class Comment implements Serializable {

    /**
     * Primary key. After an insert, the DAO writes the row id back into this field.
     */
    private Long id;
    /**
     * Field names must stay equal to the name strings in CommentDao.Properties. CircleBaseDao
     * finds each field by that string, so renaming one makes the DAO throw a DaoException when it
     * first builds its field list.
     */
    private String version;
    private String account;
    private String userName;
    private String accepterAccount;
    private String accepterUserName;
    private String content;
    /**
     * Stored and read back as text exactly as given; nothing here parses it.
     */
    private String time;
    private String photoUrl;
    private String photoMD5;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public String getAccepterAccount() {
        return accepterAccount;
    }

    public void setAccepterAccount(String accepterAccount) {
        this.accepterAccount = accepterAccount;
    }

    public String getAccepterUserName() {
        return accepterUserName;
    }

    public void setAccepterUserName(String accepterUserName) {
        this.accepterUserName = accepterUserName;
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
}
