/*
 * Holds one praise row of CIRCLE_PRAISE, whose fields PraiseDao binds by name. DBPraiseTools
 * compares account with the current user to find that user's own praise.
 */
package com.yuntongxun.plugin.circle.dao.bean;

import java.io.Serializable;

/**
 * A praise of a moment (table CIRCLE_PRAISE); version is the moment's id as text.
 */
public class Praise implements Serializable {

    /**
     * Primary key. After an insert, the DAO writes the row id back into this field.
     */
    private Long id;
    private String version;
    private String account;
    private String userName;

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
}
