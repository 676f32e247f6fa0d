/*
 * A mutable data holder for a message-style record of twelve values: a Long id, an Integer
 * historyId, eight Strings for an identifier, URL, title, subtitle, content title, summary, send
 * time, sender and receiver, and an Integer isRead. Each value has a plain getter and setter pair
 * that neither validates nor derives anything. Three constructors fill none, one or eleven of the
 * fields. toString renders every field for logging or debugging.
 */
package com.yuntongxun.plugin.workattendance.model;

public class AttenDance {

    private Long id;

    /**
     * historyId is the only field that no constructor sets, so it stays null until setHistoryId is
     * called.
     */
    private Integer historyId;

    private String AttenDanceId;

    private String AttenDanceUrl;

    private String AttenDanceTitle;

    private String AttenDanceSubTitle;

    private String AttenDanceContTitle;

    private String AttenDanceSummary;

    /**
     * sendTime is kept as free text, so no date format is checked or parsed here, and whatever
     * string a caller passes comes back and prints unchanged.
     */
    private String sendTime;

    private String sender;

    private String receiver;

    /**
     * Because isRead is a boxed Integer it may be null, and nothing in this class limits it to
     * particular values such as 0 or 1.
     */
    private Integer isRead;


    /**
     * Leaves every field null, so callers populate the object entirely through the setters.
     */
    public AttenDance() {
    }

    /**
     * Only id is assigned; the other eleven fields start out null.
     */
    public AttenDance(Long id) {
        this.id = id;
    }

    /**
     * Assigns the parameters to fields in declaration order apart from historyId, so an object
     * built here needs a separate setHistoryId call if that value matters.
     */
    public AttenDance(Long id, String AttenDanceId, String AttenDanceUrl, String AttenDanceTitle,
                 String AttenDanceSubTitle, String AttenDanceContTitle, String AttenDanceSummary, String sendTime,
                 String sender, String receiver, Integer isRead) {
        this.id = id;
        this.AttenDanceId = AttenDanceId;
        this.AttenDanceUrl = AttenDanceUrl;
        this.AttenDanceTitle = AttenDanceTitle;
        this.AttenDanceSubTitle = AttenDanceSubTitle;
        this.AttenDanceContTitle = AttenDanceContTitle;
        this.AttenDanceSummary = AttenDanceSummary;
        this.sendTime = sendTime;
        this.sender = sender;
        this.receiver = receiver;
        this.isRead = isRead;
    }

    public  Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Integer historyId) {
        this.historyId = historyId;
    }

    public String getAttenDanceId() {
        return AttenDanceId;
    }

    public void setAttenDanceId(String AttenDanceId) {
        this.AttenDanceId = AttenDanceId;
    }

    public String getAttenDanceUrl() {
        return AttenDanceUrl;
    }

    public void setAttenDanceUrl(String AttenDanceUrl) {
        this.AttenDanceUrl = AttenDanceUrl;
    }

    public String getAttenDanceTitle() {
        return AttenDanceTitle;
    }

    public void setAttenDanceTitle(String AttenDanceTitle) {
        this.AttenDanceTitle = AttenDanceTitle;
    }

    public String getAttenDanceSubTitle() {
        return AttenDanceSubTitle;
    }

    public void setAttenDanceSubTitle(String AttenDanceSubTitle) {
        this.AttenDanceSubTitle = AttenDanceSubTitle;
    }

    public String getAttenDanceContTitle() {
        return AttenDanceContTitle;
    }

    public void setAttenDanceContTitle(String AttenDanceContTitle) {
        this.AttenDanceContTitle = AttenDanceContTitle;
    }

    public String getAttenDanceSummary() {
        return AttenDanceSummary;
    }

    public void setAttenDanceSummary(String AttenDanceSummary) {
        this.AttenDanceSummary = AttenDanceSummary;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    /**
     * Concatenation prints null fields as the text null; String values are wrapped in single
     * quotes while id, isRead and historyId are not, and historyId comes last even though it is
     * declared second.
     */
    @Override
    public String toString() {
        return "AttenDance{" +
                "id=" + id +
                ", AttenDanceId='" + AttenDanceId + '\'' +
                ", AttenDanceUrl='" + AttenDanceUrl + '\'' +
                ", AttenDanceTitle='" + AttenDanceTitle + '\'' +
                ", AttenDanceSubTitle='" + AttenDanceSubTitle + '\'' +
                ", AttenDanceContTitle='" + AttenDanceContTitle + '\'' +
                ", AttenDanceSummary='" + AttenDanceSummary + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", sender='" + sender + '\'' +
                ", receiver='" + receiver + '\'' +
                ", isRead=" + isRead +
                ", historyId=" + historyId +
                '}';
    }
}
