/*
 * Holds one message of an account as a plain mutable bean, filled either through the ten-argument
 * constructor or through the setters and read back through the getters. The DAO in the same
 * package builds instances from database rows with that constructor and writes them back from the
 * getters. Every field except duration has a matching table column; duration is set only through
 * its setter and is not part of the stored row. toString prints the text fields and ignoreContent
 * for logging.
 */
package com.yuntongxun.plugin.officialaccount.dao.modle;

public class OfficialAccountMsg {

    private String msgId;
    private String msgUrl;
    private String coverPhotoUrl;
    private String msgTitle;
    private String pnId;
    private String mainMsgId;
    private String description;
    /**
     * ignoreContent and msgType are primitive ints, so they start at 0 and can never be null; the
     * DAO also turns a NULL column into 0, so 0 cannot be told apart from a missing value.
     */
    private int ignoreContent;
    private int msgType;
    private String audioUrl;
    private String duration;

    /**
     * The parameter order must match the column order the DAO reads, msgId first and audioUrl
     * last, because the DAO passes cursor values here by position; duration is left null.
     */
    public OfficialAccountMsg(String msgId, String msgUrl, String coverPhotoUrl, String msgTitle, String pnId, String mainMsgId, String description, int ignoreContent, int msgType, String audioUrl) {
        this.msgId = msgId;
        this.msgUrl = msgUrl;
        this.coverPhotoUrl = coverPhotoUrl;
        this.msgTitle = msgTitle;
        this.pnId = pnId;
        this.mainMsgId = mainMsgId;
        this.description = description;
        this.ignoreContent = ignoreContent;
        this.msgType = msgType;
        this.audioUrl = audioUrl;
    }

    /**
     * Leaves every reference field null and both ints 0, for callers that fill the object through
     * setters, such as the DAO's in-place readEntity.
     */
    public OfficialAccountMsg() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getPnId() {
        return pnId;
    }

    public void setPnId(String pnId) {
        this.pnId = pnId;
    }

    public String getMainMsgId() {
        return mainMsgId;
    }

    public void setMainMsgId(String mainMsgId) {
        this.mainMsgId = mainMsgId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIgnoreContent() {
        return ignoreContent;
    }

    public void setIgnoreContent(int ignoreContent) {
        this.ignoreContent = ignoreContent;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "OfficialAccountMsg{" +
                "msgId='" + msgId + "'" +
                ", msgUrl='" + msgUrl + "'" +
                ", coverPhotoUrl='" + coverPhotoUrl + "'" +
                ", msgTitle='" + msgTitle + "'" +
                ", pnId='" + pnId + "'" +
                ", mainMsgId='" + mainMsgId + "'" +
                ", description='" + description + "'" +
                ", ignoreContent=" + ignoreContent +
                '}';
    }
}
