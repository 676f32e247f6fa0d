/*
 * Plain data holder for one conversation, with a getter and a setter per field and no logic of its
 * own. Any rule about these values, such as how unreadCount changes, lives in the code that fills
 * it.
 */
package com.yuntongxun.plugin.im.dao.bean;

/**
 * A conversation (table RXCONVERSATION): one per session, holding the latest message's summary,
 * its time and the count of unread messages.
 */
public class RXConversation {

    /**
     * id is the only boxed field, so it alone can be null. The int and long fields start at 0 on a
     * new instance and can never hold null.
     */
    private Long id;
    private String sessionId;
    private String contactId;
    private String content;
    private int unreadCount;
    private String userData;
    private int msgType;
    private int boxType;
    private int burnAfterRead;
    private int type;
    private long dateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getBoxType() {
        return boxType;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public int getBurnAfterRead() {
        return burnAfterRead;
    }

    public void setBurnAfterRead(int burnAfterRead) {
        this.burnAfterRead = burnAfterRead;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }
}
