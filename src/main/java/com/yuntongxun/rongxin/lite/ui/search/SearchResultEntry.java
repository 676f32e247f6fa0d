/*
 * Holds one search result row as plain fields: setters store values as given and getters return
 * them, with no checks or derived values, so each string stays null and count stays 0 until set.
 * The type field tells which of the three kinds the row is, and count and msgId carry the
 * message-match details. Because the class is Serializable, a whole entry can be put into an
 * Intent extra or a Bundle.
 */
package com.yuntongxun.rongxin.lite.ui.search;

import java.io.Serializable;

/**
 * One row of the search: a contact, a group, or a conversation with matching messages.
 */
public class SearchResultEntry implements Serializable {

    /**
     * The kinds of row. As an enum it serializes by constant name, so renaming a constant breaks
     * reading entries that were written with the old name.
     */
    public enum Type {
        CONTACT, GROUP, CHAT_HISTORY
    }

    private String id;
    private String name;
    private String description;
    private String photoUrl;
    private String photoUrlMd5;
    private String departmentName;
    private String up;
    private String personLevel;
    /** The matching messages of a conversation. */
    private int count;
    /** The one matching message, when there is one. */
    private String msgId;
    /**
     * Null until setType is called.
     */
    private Type type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrlMd5() {
        return photoUrlMd5;
    }

    public void setPhotoUrlMd5(String photoUrlMd5) {
        this.photoUrlMd5 = photoUrlMd5;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getPersonLevel() {
        return personLevel;
    }

    public void setPersonLevel(String personLevel) {
        this.personLevel = personLevel;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
