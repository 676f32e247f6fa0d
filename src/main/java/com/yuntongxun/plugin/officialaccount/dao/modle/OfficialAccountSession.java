/*
 * Holds one account's session summary as a mutable bean: name, photo URL, unread count and the
 * last message's time and title, plus an in-memory top flag. The DAO in this package stores and
 * reads every field except top. Objects it builds therefore always start with top false, and the
 * caller must set that flag.
 */
package com.yuntongxun.plugin.officialaccount.dao.modle;

public class OfficialAccountSession {

    private String pnId;
    private String pnName;
    private String pnPhotoUrl;
    private int unReadCount;
    private String lastMsgTime;
    private String lastMsgTitle;

    /**
     * No table column maps this flag, so its value is lost once the object is discarded.
     */
    private boolean top = false;

    /**
     * The parameter order matches the DAO's column order, since the DAO passes cursor values here
     * by position.
     */
    public OfficialAccountSession(String pnId, String pnName, String pnPhotoUrl, int unReadCount, String lastMsgTime, String lastMsgTitle) {
        this.pnId = pnId;
        this.pnName = pnName;
        this.pnPhotoUrl = pnPhotoUrl;
        this.unReadCount = unReadCount;
        this.lastMsgTime = lastMsgTime;
        this.lastMsgTitle = lastMsgTitle;
    }

    public OfficialAccountSession() {

    }

    /**
     * Builds an object that carries only the key, with the other text fields null and unReadCount
     * 0.
     */
    public OfficialAccountSession(String pnId) {
        this.pnId = pnId;
    }

    public String getPnId() {
        return pnId;
    }

    public void setPnId(String pnId) {
        this.pnId = pnId;
    }

    public String getPnName() {
        return pnName;
    }

    public void setPnName(String pnName) {
        this.pnName = pnName;
    }

    public String getPnPhotoUrl() {
        return pnPhotoUrl;
    }

    public void setPnPhotoUrl(String pnPhotoUrl) {
        this.pnPhotoUrl = pnPhotoUrl;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getLastMsgTitle() {
        return lastMsgTitle;
    }

    public void setLastMsgTitle(String lastMsgTitle) {
        this.lastMsgTitle = lastMsgTitle;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public String toString() {
        return "OfficialAccountSession{" +
                "pnId='" + pnId + "'" +
                ", pnName='" + pnName + "'" +
                ", pnPhotoUrl='" + pnPhotoUrl + "'" +
                ", unReadCount=" + unReadCount +
                ", lastMsgTime='" + lastMsgTime + "'" +
                ", lastMsgTitle='" + lastMsgTitle + "'"  +
                ", top=" + top +
                '}';
    }
}
